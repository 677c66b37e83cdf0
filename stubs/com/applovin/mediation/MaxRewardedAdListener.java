// Stand-in for AppLovin MAX (an ad service: not rebuilt). A plain replacement that lets the SDK's ad
// wrappers run: it answers loads on the main thread and shows nothing but a placeholder.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);

    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);
}
