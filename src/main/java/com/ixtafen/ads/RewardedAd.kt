/*
 * Manages one MaxRewardedAd obtained for the ad unit and reports its events to the AdListener.
 * Loading, reload after close and backoff retries work as in the interstitial. A listener-held
 * flag records whether onUserRewarded fired during the current showing. onAdHidden uses that flag
 * to answer the one-shot callback from show with REWARD instead of COMPLETE.
 */
package com.ixtafen.ads

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdRevenue
import com.ixtafen.sdkx.AdType
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class RewardedAd(
        private val activity: Activity,
        adUnitId: String,
        private val listener: AdListener
) : BaseAd(activity, adUnitId, listener) {
    private val ad = Ad(AdType.VIDEO, "applovinMax", adUnitId)
    private val impl: MaxRewardedAd = MaxRewardedAd.getInstance(adUnitId, activity).apply {
        setRevenueListener {
            listener.onAdRevenue(it.toAd().copy(revenue = AdRevenue(it.revenue, "USD")))
        }
        setListener(object : MaxRewardedAdListener {
            // One counter serves both load and display failures; only onAdLoaded resets it.
            var retryAttempt = initRetryCount
            // Set by onUserRewarded and read, then cleared, by onAdHidden.
            var reward = false

            override fun onAdLoaded(ad: MaxAd) {
                retryAttempt = initRetryCount
                listener.onAdLoaded(ad.toAd())
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                // Exponential backoff, scaled by the error's delay factor
                val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(
                    maxRetryCount,
                    retryAttempt++
                )).toLong()) * error.delayFactor()
                // The unqualified loadAd resolves to the MaxRewardedAd's own loadAd through the
                // apply receiver, bypassing networkExecutor.
                handler.postDelayed({ loadAd() }, delayMillis)
                val msg = "errCode:${error.code} msg:${error.message}"
                listener.onAdFailedToLoad(this@RewardedAd.ad, Exception(msg))
            }

            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                listener.onAdRewarded(ad.toAd())
                this.reward = true
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                // Uses the same formula and counter as load failures, so after a failed load at
                // attempt 1, a display failure waits 2^2 = 4 s times the delay factor.
                val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(
                    maxRetryCount,
                    retryAttempt++
                )).toLong()) * error.delayFactor()
                handler.postDelayed({ loadAd() }, delayMillis)

                val msg = "video errCode:${error.code} msg:${error.message}"
                listener.onAdFailedToShow(this@RewardedAd.ad, Exception(msg))
                // Answers the callback stored by show with FAIL, since this showing will not reach
                // onAdHidden.
                sendResult(AdResult.FAIL)
            }

            override fun onAdDisplayed(ad: MaxAd) {
                listener.onAdShown(ad.toAd())
            }

            override fun onAdClicked(ad: MaxAd) {
                listener.onAdClicked(ad.toAd())
            }

            override fun onAdHidden(ad: MaxAd) {
                handler.post { loadAd() }
                listener.onAdClosed(ad.toAd())
                // A user rewarded before closing gets REWARD; a user who closes early gets
                // COMPLETE.
                sendResult(if(reward) AdResult.REWARD else AdResult.COMPLETE)
                // Cleared after use so the next showing starts unrewarded.
                reward = false
            }

            override fun onRewardedVideoStarted(ad: MaxAd) {

            }

            override fun onRewardedVideoCompleted(ad: MaxAd) {

            }
        })
    }

    override fun loadAd() {
        networkExecutor.execute { impl.loadAd() }
    }

    override fun show(callback: ((AdResult) -> Unit)?) {
        // Uses the SDK's isReady; when it is false, the callback gets FAIL at once and nothing is
        // shown.
        if(isLoaded()) {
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
