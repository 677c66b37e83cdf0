package com.ixtafen.example

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import com.ixtafen.ads.BannerAd
import com.ixtafen.ads.InterstitialAd
import com.ixtafen.ads.R
import com.ixtafen.ads.RewardedAd
import com.ixtafen.ads.getSdkXString
import com.ixtafen.ads.initAnalysis
import com.ixtafen.ads.show2
import com.ixtafen.feedback.Feedback
import com.ixtafen.lib.core.IxtafenCore
import com.ixtafen.policy.dialog.PrivatePolicyDialog
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdType
import com.ixtafen.sdkx.SdkX

/** A host app's first activity: it starts each part of the SDK and logs what comes back. */
class ExampleActivity : AppCompatActivity() {
    private lateinit var interstitial: InterstitialAd
    private lateinit var rewarded: RewardedAd
    private val shown = mutableSetOf<AdType>()

    private fun report(text: String) {
        Log.i("Example", text)
    }

    private val listener = object : AdListener {
        override fun onAdLoaded(ad: Ad) {
            report("ad loaded: $ad")
            if (!shown.add(ad.type)) return
            when (ad.type) {
                AdType.INTERSTITIAL -> interstitial.show { report("interstitial result: $it") }
                AdType.VIDEO -> rewarded.show { report("rewarded result: $it") }
                AdType.BANNER -> {}
            }
        }
        override fun onAdFailedToLoad(ad: Ad, exception: Exception) = report("ad failed to load: $ad ${exception.message}")
        override fun onAdFailedToShow(ad: Ad, exception: Exception) = report("ad failed to show: $ad ${exception.message}")
        override fun onAdShown(ad: Ad) = report("ad shown: $ad")
        override fun onAdRevenue(ad: Ad) = report("ad revenue: $ad")
        override fun onAdClicked(ad: Ad) = report("ad clicked: $ad")
        override fun onAdClosed(ad: Ad) = report("ad closed: $ad")
        override fun onAdRewarded(ad: Ad) = report("user rewarded: $ad")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar)
        super.onCreate(savedInstanceState)

        IxtafenCore.init(applicationContext)
        IxtafenCore.setChannel("Google Play")
        IxtafenCore.setIxtafenAppId(getString(R.string.sdkX_ixtafen_app_id))
        IxtafenCore.setUmengKey(getString(R.string.sdkX_umengId))
        IxtafenCore.setAdjustKey(getString(R.string.sdkX_adjustId))
        IxtafenCore.setDebug(true)
        IxtafenCore.setAgreePrivacy(true)
        report("core: first start ${IxtafenCore.getAppInfo().isFirstStart}, uuid ${IxtafenCore.getAppInfo().uuid}, " +
                "privacy agreed ${IxtafenCore.isAgreePrivacy()}, channel ${IxtafenCore.getChannel()}")

        SdkX.init(this)
        SdkX.channel = "Google Play"
        report("sdkx: interstitial id ${getSdkXString("sdkX_interstitialId")}, single activity ${getSdkXString("sdkX_single_activity")}")
        initAnalysis(application)

        interstitial = InterstitialAd(this, getSdkXString("sdkX_interstitialId"), listener).apply { loadAd() }
        rewarded = RewardedAd(this, getSdkXString("sdkX_videoId"), listener).apply { loadAd() }
        BannerAd(this, getSdkXString("sdkX_bannerId"), getSdkXString("sdkX_amazon_bannerId"), listener = listener)
            .show(Gravity.BOTTOM)

        PrivatePolicyDialog.Builder(this).show2()
        report("privacy dialog shown")

        Feedback.show(this, getString(R.string.sdkX_ixtafen_app_id), Feedback.Settings()) { content, orderId, verName, appId ->
            report("feedback sent: $content, order $orderId, version $verName, app $appId")
        }
        report("feedback opened")
    }
}
