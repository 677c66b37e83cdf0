/*
 * Checks that initUmeng, given a Umeng id and push secret from the sdkX strings, finishes Umeng's
 * init with SdkX.channel as its channel. The check polls with waitFor because the init completes
 * on another thread.
 */
package com.ixtafen.ads

import com.ixtafen.sdkx.SdkX
import com.umeng.commonsdk.UMConfigure
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Umeng starts once a process: this class has its own. */
@RunWith(RobolectricTestRunner::class)
class UmengTest {
    @Test
    fun initUmengWithAValidPushSecret() {
        setSdkXString("sdkX_umengId", "5f0a1b2c3d4e5f6a7b8c9d0e")
        setSdkXString("sdkX_umengPushSecret", "s3cret")
        SdkX.channel = "zhibo"
        initUmeng(RuntimeEnvironment.getApplication())
        waitFor { UMConfigure.getInitStatus() && UMConfigure.sChannel == "zhibo" }
    }
}
