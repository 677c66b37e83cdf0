/*
 * Manages one MaxInterstitialAd created with this object and reports its events to the AdListener.
 * show runs only when the SDK reports the ad ready. It stores a one-shot callback that is answered
 * with COMPLETE from onAdHidden or FAIL from onAdDisplayFailed. A closed ad triggers an immediate
 * reload, while load and display failures retry after an exponential backoff.
 */
package com.ixtafen.ads

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.AdType
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class InterstitialAd(
        private val activity: Activity,
        adUnitId: String,
        private val listener: AdListener
) : BaseAd(activity, adUnitId, listener) {
    private val ad = Ad(AdType.INTERSTITIAL, "applovinMax", adUnitId)
    private val impl = MaxInterstitialAd(adUnitId, activity).apply {
        setRevenueListener {
            listener.onAdRevenue(it.toAd().copy(revenue = AdRevenue(it.revenue, "USD")))
        }
        setListener(object : MaxAdListener {
            // Shared by load and display failures, so either kind raises the next delay, and only
            // a successful load resets it.
            var retryAttempt = initRetryCount

            override fun onAdLoaded(ad: MaxAd) {
                retryAttempt = initRetryCount
                listener.onAdLoaded(ad.toAd())
            }

            // Exponential backoff: 2^attempt seconds (exponent capped), scaled by the error's delay factor
            fun reload(error: MaxError) {
                // With retryAttempt 2 the base is 2^2 = 4 s = 4000 ms, multiplied by the factor
                // the error reports.
                val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(
                    maxRetryCount,
                    retryAttempt++
                )).toLong()) * error.delayFactor()
                // Inside apply, the unqualified loadAd resolves to the MaxInterstitialAd's own
                // loadAd, not this class's override that goes through networkExecutor.
                handler.postDelayed({ loadAd() }, delayMillis)
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                reload(error)
                val msg = "errCode:${error.code} msg:${error.message}"
                listener.onAdFailedToLoad(ad, Exception(msg))
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                reload(error)
                val msg = "errCode:${error.code} msg:${error.message}"
                listener.onAdFailedToShow(this@InterstitialAd.ad, Exception(msg))

                // Answers the one-shot callback set in show with FAIL, because this showing will not
                // reach onAdHidden.
                sendResult(AdResult.FAIL)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                listener.onAdShown(ad.toAd())
            }

            override fun onAdClicked(ad: MaxAd) {
                listener.onAdClicked(ad.toAd())
            }

            override fun onAdHidden(ad: MaxAd) {
                // A shown interstitial is used up, so the next one is requested right away without
                // backoff.
                handler.post { loadAd() }
                listener.onAdClosed(ad.toAd())
                sendResult(AdResult.COMPLETE)
            }
        })
    }

    override fun loadAd() {
        networkExecutor.execute { impl.loadAd() }
    }

    override fun show(callback: ((AdResult) -> Unit)?) {
        if(isLoaded()) {
            // Stored before showAd so that the display callbacks can answer it with sendResult.
            setOneshotCallback(callback)
            impl.showAd()
        } else {
            callback?.invoke(AdResult.FAIL)
        }
    }

    override fun isLoaded(): Boolean {
        return impl.isReady
    }
}
