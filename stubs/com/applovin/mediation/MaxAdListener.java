// Stand-in for AppLovin MAX (an ad service: not rebuilt). A plain replacement that lets the SDK's ad
// wrappers run: it answers loads on the main thread and shows nothing but a placeholder.
package com.applovin.mediation;

public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayed(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, MaxError error);

    void onAdClicked(MaxAd ad);

    void onAdHidden(MaxAd ad);
}
