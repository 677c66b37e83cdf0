package com.ixtafen.sdkx

import android.app.Activity
import android.content.pm.PackageManager
import com.ixtafen.ads.currentActivity
import com.ixtafen.ads.getSdkXString
import com.ixtafen.ads.initAdjust
import com.ixtafen.ads.initUmeng
import com.ixtafen.ads.isValid
import com.ixtafen.ads.readSdkxStrings
import com.ixtafen.ads.registerNetworkCallback
import com.ixtafen.ads.yfSetUserProperty

enum class EventEndPoint {
    YF
}

object SdkX {
    private var declaredChannel: String? = null

    /**
     * The manifest's APP_STORE meta-data when it is declared (read by init), else what the app sets.
     */
    var channel: String = ""
        get() = declaredChannel ?: field

    /**
     * Starts the SDK on the app's first activity: reads the sdkX_* strings, watches the network,
     * and starts Umeng and Adjust when their keys are valid.
     */
    fun init(activity: Activity) {
        currentActivity = activity
        declaredChannel = activity.packageManager
            .getApplicationInfo(activity.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("APP_STORE")
        readSdkxStrings(activity)
        registerNetworkCallback(activity)
        if (getSdkXString("sdkX_umengId").isValid()) initUmeng(activity.applicationContext)
        if (getSdkXString("sdkX_adjustId").isValid()) initAdjust(activity)
    }

    fun setUserProperty(endPoint: EventEndPoint, key: String, value: Any) {
        when (endPoint) {
            EventEndPoint.YF -> yfSetUserProperty(key, value)
        }
    }
}
