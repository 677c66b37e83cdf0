// Stand-in for AppLovin MAX (an ad service: not rebuilt). A plain replacement that lets the SDK's ad
// wrappers run: it answers loads on the main thread and shows nothing but a placeholder.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

/** A banner: a grey strip that names its ad unit. A loaded banner reloads after 30 s while auto refresh is on. */
public class MaxAdView extends FrameLayout {
    private static final long REFRESH_MILLIS = 30_000;
    private final String adUnitId;
    /**
     * The extras are only collected so that each load can log their keys, so no extra parameter
     * changes how this banner loads or looks, unlike AppLovin MAX, where they can change the
     * banner.
     */
    private final Map<String, Object> extras = new HashMap<>();
    private final Runnable refresh = this::loadAd;
    /**
     * This starts as false, so the banner does not refresh until startAutoRefresh is called,
     * unlike AppLovin MAX, whose banners refresh by default. Each load here also pays a fixed
     * 0.0005.
     */
    private boolean autoRefresh;
    private MaxAdViewAdListener adListener;
    private MaxAdRevenueListener revenueListener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        TextView label = new TextView(activity);
        label.setText("Ad: " + adUnitId);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (adListener != null) adListener.onAdClicked(new MaxAd(MaxAdFormat.BANNER, adUnitId, 0));
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.adListener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extras.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        extras.put(key, value);
    }

    /** Loaded for a usable ad unit id, no fill (204) for an empty one; a loaded banner is paid for. */
    public void loadAd() {
        Log.i("MaxAdView", "load " + adUnitId + " " + extras.keySet());
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            if (adListener == null) return;
            if (adUnitId.isEmpty()) {
                adListener.onAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
                return;
            }
            MaxAd loaded = new MaxAd(MaxAdFormat.BANNER, adUnitId, 0.0005);
            adListener.onAdLoaded(loaded);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(loaded);
            if (autoRefresh) postDelayed(refresh, REFRESH_MILLIS);
        });
    }

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
        removeCallbacks(refresh);
    }

    public void destroy() {
        stopAutoRefresh();
        adListener = null;
        revenueListener = null;
    }
}
