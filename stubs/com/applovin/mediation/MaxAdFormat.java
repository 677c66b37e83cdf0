// Stand-in for AppLovin MAX (an ad service: not rebuilt). A plain replacement that lets the SDK's ad
// wrappers run: it answers loads on the main thread and shows nothing but a placeholder.
package com.applovin.mediation;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat();
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat();
    public static final MaxAdFormat REWARDED = new MaxAdFormat();

    /** Size in dp: the screen's width, 90 high on a tablet (sw600dp), else 50. */
    public AppLovinSdkUtils.Size getAdaptiveSize(Activity activity) {
        android.content.res.Configuration config = activity.getResources().getConfiguration();
        return new AppLovinSdkUtils.Size(config.screenWidthDp, config.smallestScreenWidthDp >= 600 ? 90 : 50);
    }
}
