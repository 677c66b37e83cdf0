/*
 * Wraps one adaptive MaxAdView banner and forwards its events to the AdListener. In
 * single-activity mode the view is built once, on the constructor's activity, and hide only makes
 * it invisible. Otherwise show builds it lazily on currentActivity, and hide destroys it so the
 * next show starts fresh. Loading goes through AmazonBanner when an Amazon id was given, and
 * straight to the view otherwise. hasLoaded is cleared for each new view and set by its first
 * successful load.
 */
package com.ixtafen.ads

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.AdType
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class BannerAd(
        private val activity: Activity,
        adUnitId: String,
        amazonBannerId: String?,
        isAmazonTablet: Boolean = false,
        private val listener: AdListener
) : BaseAd(activity, adUnitId, listener) {
    /**
     * String.toBoolean() is true only for "true" in any letter case; anything else gives false and
     * selects the lazy, per-show view.
     */
    private val isSingleActivity = getSdkXString("sdkX_single_activity").toBoolean()
    /**
     * Null when no Amazon id is given, which makes loadAd call the MaxAdView directly.
     */
    private var amazonBanner = amazonBannerId?.let { AmazonBanner(it, isAmazonTablet) }
    private val ad = Ad(AdType.BANNER, "applovinMax", adUnitId)
    /**
     * Stays null outside single-activity mode until show creates the view, and hide sets it back
     * to null.
     */
    private var impl: MaxAdView? = if(isSingleActivity) createBanner(activity) else null
    private var bannerGravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    private var hasLoaded = false

    /**
     * The default currentActivity is read at call time, so a lazily built view belongs to
     * whichever activity is current then.
     */
    private fun createBanner(activity: Activity = currentActivity): MaxAdView {
        hasLoaded = false
        val bannerAd = MaxAdView(ad.adUnitId, activity)
        // Width fills the parent; the height is the adaptive banner height for this activity,
        // converted from dp to pixels.
        bannerAd.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).height)).apply {
            gravity = bannerGravity
        }
        bannerAd.setExtraParameter("adaptive_banner", "true")

        // onAdDisplayed below is empty, so each revenue event is what reports onAdShown, followed
        // by onAdRevenue in USD.
        bannerAd.setRevenueListener {
            listener.onAdShown(it.toAd())
            listener.onAdRevenue(it.toAd().copy(revenue = AdRevenue(it.revenue, "USD")))
        }
        bannerAd.setListener(object : MaxAdViewAdListener{
            // Held in this listener object, so every view built by createBanner starts its own
            // backoff count.
            var retryAttempt = initRetryCount
            override fun onAdLoaded(ad: MaxAd) {
                retryAttempt = initRetryCount
                hasLoaded = true
                listener.onAdLoaded(ad.toAd())
            }

            // Exponential backoff: waits 2^attempt seconds, the exponent capped at maxRetryCount
            fun reload() {
                // If retryAttempt is 3 and maxRetryCount is larger, the wait is 2^3 = 8 s = 8000
                // ms, and the next failure uses 4.
                val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(maxRetryCount, retryAttempt++)).toLong())
                bannerAd.postDelayed({ bannerAd.loadAd() }, delayMillis)
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                reload()
                val msg = "errCode:${error.code} msg:${error.message}"
                listener.onAdFailedToLoad(ad, Exception(msg))
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                val msg = "errCode:${error.code} msg:${error.message}"
                listener.onAdFailedToShow(this@BannerAd.ad, Exception(msg))
            }

            override fun onAdClicked(ad: MaxAd) {
                listener.onAdClicked(ad.toAd())
            }

            override fun onAdExpanded(ad: MaxAd) {

            }

            override fun onAdCollapsed(ad: MaxAd) {

            }

            override fun onAdDisplayed(ad: MaxAd) {

            }

            override fun onAdHidden(ad: MaxAd) {
                bannerAd.handler.post {
                    bannerAd.loadAd()
                }
                listener.onAdClosed(ad.toAd())
            }
        })

        return bannerAd
    }

    /**
     * Returns without loading while no view exists; show calls it again right after creating one.
     */
    override fun loadAd() {
        val impl = this.impl?:return
        if(amazonBanner == null) {
            impl.loadAd()
        } else {
            amazonBanner?.loadAd(impl)
        }
    }

    override fun show(callback: ((AdResult) -> Unit)?) {
        if(isShowable()) {
            val activity = if(isSingleActivity) this.activity else currentActivity
            // Read here, before the UI-thread block, so the block uses the gravity set at call
            // time.
            val newGravity = bannerGravity
            activity.runOnUiThread {
                // The new view is stored before loadAd runs, so the early return in loadAd does
                // not skip it.
                val impl = this.impl?:createBanner().also {
                    this.impl = it
                    loadAd()
                }
                val layoutParams = impl.layoutParams as FrameLayout.LayoutParams
                // A null parent means the view is not attached yet, so it is added to the content
                // view only once.
                if(impl.parent == null) {
                    layoutParams.gravity = newGravity
                    activity.addContentView(impl, layoutParams)
                    impl.bringToFront()
                    log("banner attach")
                }
                // Reassigning layoutParams makes an already attached view apply the new gravity.
                if (layoutParams.gravity != newGravity) {
                    layoutParams.gravity = newGravity
                    impl.layoutParams = layoutParams
                }
                impl.visibility = View.VISIBLE
                impl.startAutoRefresh()
            }
            // Reports COMPLETE without waiting for the UI block, so it does not mean the banner
            // was attached or loaded.
            callback?.invoke(AdResult.COMPLETE)
        } else {
            callback?.invoke(AdResult.FAIL)
        }
    }

    fun show(gravity: Int) {
        val newGravity = Gravity.CENTER or gravity
        // Compared before bannerGravity is overwritten, so the log line appears only when the
        // gravity really changed.
        val isNewGravity = newGravity != bannerGravity
        bannerGravity = newGravity
        show { result ->
            if (result == AdResult.COMPLETE && isNewGravity) {
                log("banner gravity changed")
            }
        }
    }

    /**
     * Set by onAdLoaded and cleared only when createBanner builds a new view.
     */
    override fun isLoaded(): Boolean {
        return hasLoaded
    }

    fun hide() {
        if(isSingleActivity) {
            activity.runOnUiThread {
                impl?.visibility = View.GONE
                impl?.stopAutoRefresh()
            }
        } else if(impl != null) {
            activity.runOnUiThread {
                impl?.apply {
                    (parent as ViewGroup?)?.removeView(this)
                    setListener(null)
                    setRevenueListener(null)
                    destroy()
                }
                impl = null
            }
        }
    }

    private fun isShowable(): Boolean {
        return true
    }
}
