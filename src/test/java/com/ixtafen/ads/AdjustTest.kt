package com.ixtafen.ads

import android.Manifest
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.ixtafen.sdkx.SdkX
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdjustTest {

    private fun adjustInForeground(): Boolean {
        val handler = adjustHandler()
        val state = handler.javaClass.getDeclaredField("internalState").apply { isAccessible = true }.get(handler)
        return state.javaClass.getMethod("isInForeground").invoke(state) as Boolean
    }

    @Test
    fun sandboxInTestModeAttributionHeldUntilYFStartsAndActivitiesDriveAdjust() {
        isTest = true
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET)
        val controller = Robolectric.buildActivity(TestActivity::class.java).setup()
        SdkX.init(controller.get())
        isTest = false
        val config = adjustConfig()
        assertEquals(AdjustConfig.ENVIRONMENT_SANDBOX, config.environment)
        waitFor { adjustInForeground() }
        controller.pause()
        waitFor { !adjustInForeground() }

        val attribution = AdjustAttribution().apply { adid = "adid-1"; trackerName = "organic" }
        config.onAttributionChangedListener.onAttributionChanged(attribution)
        assertTrue(logs("YFDataAgent").none { "adjust" in it })
        SdkX.channel = "Google Play"
        initAnalysis(RuntimeEnvironment.getApplication(), readOaid = false)
        assertTrue("set adjust_id=adid-1" in logs("YFDataAgent"))
        config.onAttributionChangedListener.onAttributionChanged(attribution.apply { trackerName = "campaign" })
        assertTrue("set adjust_tracker_name=campaign" in logs("YFDataAgent"))
    }
}
