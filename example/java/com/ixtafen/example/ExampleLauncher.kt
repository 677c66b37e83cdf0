package com.ixtafen.example

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.ixtafen.android.feedback.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemProperties
import java.time.Duration

/**
 * Starts the example under Robolectric, playing the host's part: it starts the activity, lets the
 * main looper run, closes what the user would close, and prints what was logged. It asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleLauncher {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        ShadowSystemProperties.override("debug.sdkx.log", "true")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET)
        val controller = Robolectric.buildActivity(ExampleActivity::class.java).setup()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        println("--- the user types a feedback and sends it ---")
        val feedback = ShadowDialog.getShownDialogs().single { it is com.ixtafen.feedback.FeedbackDialog }
        feedback.findViewById<EditText>(R.id.feedback_content)!!.setText("The banner covers the menu")
        feedback.findViewById<View>(R.id.feedback_send)!!.performClick()
        looper.idle()
        println("--- the user watches the ads for 15 s, then closes each open dialog ---")
        looper.idleFor(Duration.ofSeconds(15))
        ShadowDialog.getShownDialogs().reversed().filter { it.isShowing }.forEach {
            it.dismiss()
            looper.idle()
        }
        Thread.sleep(1000)
        looper.idle()
        println("--- the activity closes ---")
        controller.pause().stop().destroy()
        looper.idle()
    }
}
