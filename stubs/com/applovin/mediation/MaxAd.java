// Stand-in for AppLovin MAX (an ad service: not rebuilt). A plain replacement that lets the SDK's ad
// wrappers run: it answers loads on the main thread and shows nothing but a placeholder.
package com.applovin.mediation;

public class MaxAd {
    private final MaxAdFormat format;
    private final String adUnitId;
    private final double revenue;

    public MaxAd(MaxAdFormat format, String adUnitId, double revenue) {
        this.format = format;
        this.adUnitId = adUnitId;
        this.revenue = revenue;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** In USD. */
    public double getRevenue() {
        return revenue;
    }
}
