package com.ixtafen.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.adjust.sdk.Adjust
import com.umeng.analytics.MobclickAgent

/**
 * Observes the process lifecycle and logs when the app comes to the foreground or goes to the
 * background.
 */
class LifecycleObserver : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> log("app foreground")
            Lifecycle.Event.ON_STOP -> log("app background")
            else -> {}
        }
    }
}

open class ActivityLifecycleCallbacksAdapter : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}

class AdjustLifecycleEventObserver : ActivityLifecycleCallbacksAdapter() {
    override fun onActivityResumed(activity: Activity) = Adjust.onResume()
    override fun onActivityPaused(activity: Activity) = Adjust.onPause()
}

class UMLifecycleEventObserver : ActivityLifecycleCallbacksAdapter() {
    override fun onActivityResumed(activity: Activity) = MobclickAgent.onResume(activity)
    override fun onActivityPaused(activity: Activity) = MobclickAgent.onPause(activity)
}
