package com.ixtafen.ads

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.applovin.mediation.ads.MaxAdView

/**
 * Asks Amazon's banner bidding for a bid on its slot, hands the answer to the MAX view, then
 * loads the view.
 */
class AmazonBanner(private val slotId: String, private val isTablet: Boolean) {

    fun loadAd(view: MaxAdView) {
        val size = if (isTablet) DTBAdSize(728, 90, slotId) else DTBAdSize(320, 50, slotId)
        DTBAdRequest().apply { setSizes(size) }.loadAd(object : DTBAdCallback {
            override fun onSuccess(response: DTBAdResponse) {
                view.setLocalExtraParameter("amazon_ad_response", response)
                view.loadAd()
            }

            override fun onFailure(error: AdError) {
                view.setLocalExtraParameter("amazon_ad_error", error)
                view.loadAd()
            }
        })
    }
}
