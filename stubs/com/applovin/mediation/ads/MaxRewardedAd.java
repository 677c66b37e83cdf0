// Stand-in for AppLovin MAX (an ad service: not rebuilt). A plain replacement that lets the SDK's ad
// wrappers run: it answers loads on the main thread and shows nothing but a placeholder.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/** One instance per ad unit. The video plays 15 s; closed after that, the user is rewarded. */
public class MaxRewardedAd extends FullscreenAdStub {
    static final long VIDEO_MILLIS = 15_000;
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private MaxRewardedAdListener rewardedListener;
    private boolean completed;
    private Runnable finish;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity, MaxAdFormat.REWARDED);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd instance = instances.get(adUnitId);
        if (instance == null) {
            instance = new MaxRewardedAd(adUnitId, activity);
            instances.put(adUnitId, instance);
        }
        return instance;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.rewardedListener = listener;
        this.adListener = listener;
    }

    @Override
    void playing(MaxAd shown) {
        completed = false;
        rewardedListener.onRewardedVideoStarted(shown);
        finish = () -> {
            completed = true;
            rewardedListener.onRewardedVideoCompleted(shown);
        };
        main.postDelayed(finish, VIDEO_MILLIS);
    }

    @Override
    void closing(MaxAd shown) {
        main.removeCallbacks(finish);
        if (completed) {
            rewardedListener.onUserRewarded(shown, new MaxReward());
        }
    }
}
