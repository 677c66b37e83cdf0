// Stand-in for AppLovin MAX (an ad service: not rebuilt). A plain replacement that lets the SDK's ad
// wrappers run: it answers loads on the main thread and shows nothing but a placeholder.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

/**
 * What the interstitial and the rewarded ad share: loads answer on the main thread; a shown ad is a
 * full-screen dialog that names the ad unit, with a close button.
 */
abstract class FullscreenAdStub {
    final String adUnitId;
    final Activity host;
    final MaxAdFormat format;
    final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
    MaxAdListener adListener;
    MaxAdRevenueListener revenueListener;
    MaxAd loaded;

    FullscreenAdStub(String adUnitId, Activity host, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.host = host;
        this.format = format;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            if (adUnitId.isEmpty()) {
                adListener.onAdLoadFailed(adUnitId, new MaxError(204, "No fill"));
            } else {
                // Every load here gets the same fixed revenue of 0.002, whereas in AppLovin MAX
                // the revenue comes from the network that served the ad.
                loaded = new MaxAd(format, adUnitId, 0.002);
                adListener.onAdLoaded(loaded);
            }
        });
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void showAd() {
        MaxAd shown = loaded;
        if (shown == null || host.isFinishing()) {
            adListener.onAdDisplayFailed(new MaxAd(format, adUnitId, 0),
                    new MaxError(-23, shown == null ? "Ad not ready" : "Activity is finishing"));
            return;
        }
        loaded = null;
        Dialog dialog = new Dialog(host, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(host);
        TextView name = new TextView(host);
        name.setText("Ad: " + adUnitId);
        name.setTextColor(Color.WHITE);
        name.setGravity(Gravity.CENTER);
        name.setOnClickListener(v -> adListener.onAdClicked(shown));
        root.addView(name, new FrameLayout.LayoutParams(-1, -1));
        Button close = new Button(host);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        dialog.setContentView(root);
        dialog.setOnDismissListener(d -> {
            closing(shown);
            adListener.onAdHidden(shown);
        });
        dialog.show();
        adListener.onAdDisplayed(shown);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(shown);
        playing(shown);
    }

    void playing(MaxAd shown) {
    }

    void closing(MaxAd shown) {
    }
}
