package com.ixtafen.sdkx

enum class AdType {
    BANNER, INTERSTITIAL, VIDEO
}

enum class AdResult {
    COMPLETE, FAIL, REWARD
}

data class AdRevenue(val revenue: Double, val currency: String)

data class Ad(val type: AdType, val platform: String, val adUnitId: String, val revenue: AdRevenue? = null)

interface AdListener {
    fun onAdLoaded(ad: Ad)
    fun onAdFailedToLoad(ad: Ad, exception: Exception)
    fun onAdFailedToShow(ad: Ad, exception: Exception)
    fun onAdShown(ad: Ad)
    fun onAdRevenue(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onAdClosed(ad: Ad)
    fun onAdRewarded(ad: Ad)
}
