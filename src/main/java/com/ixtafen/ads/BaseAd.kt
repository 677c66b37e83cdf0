package com.ixtafen.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxError
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.AdResult
import com.ixtafen.sdkx.AdType

/**
 * Base of the ad wrappers. A failed load is retried after 2^min(maxRetryCount, attempt) seconds,
 * the attempt counting up from initRetryCount.
 */
abstract class BaseAd(activity: Activity, adUnitId: String, listener: AdListener) {
    protected val handler = Handler(Looper.getMainLooper())
    protected val initRetryCount = 0
    protected val maxRetryCount = 6
    private var oneshotCallback: ((AdResult) -> Unit)? = null

    abstract fun loadAd()

    abstract fun show(callback: ((AdResult) -> Unit)?)

    abstract fun isLoaded(): Boolean

    protected fun setOneshotCallback(callback: ((AdResult) -> Unit)?) {
        oneshotCallback = callback
    }

    /**
     * Calls the one-shot callback once, then drops it.
     */
    protected fun sendResult(result: AdResult) {
        val callback = oneshotCallback
        oneshotCallback = null
        callback?.invoke(result)
    }
}

internal fun MaxAd.toAd(): Ad {
    val type = when (format) {
        MaxAdFormat.INTERSTITIAL -> AdType.INTERSTITIAL
        MaxAdFormat.REWARDED -> AdType.VIDEO
        else -> AdType.BANNER
    }
    return Ad(type, "applovinMax", adUnitId)
}

/** MAX's error code for no fill */
private const val NO_FILL = 204

/**
 * No fill waits three times as long as any other error before the next load.
 */
internal fun MaxError.delayFactor(): Long {
    return if (code == NO_FILL) 3 else 1
}
