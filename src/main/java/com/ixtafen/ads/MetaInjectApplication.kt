package com.ixtafen.ads

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Bundle
import com.ixtafen.sdkx.SdkX

/**
 * The given application, with SdkX.channel as its APP_STORE meta-data.
 */
class MetaInjectApplication(private val application: Application) : Application() {
    init {
        attachBaseContext(application.baseContext)
    }

    override fun getApplicationInfo(): ApplicationInfo {
        return ApplicationInfo(application.applicationInfo).apply {
            metaData = Bundle(metaData ?: Bundle()).apply { putString("APP_STORE", SdkX.channel) }
        }
    }

    override fun getApplicationContext(): Context = this
}
