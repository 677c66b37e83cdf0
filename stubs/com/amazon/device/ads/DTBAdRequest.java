// Stand-in for Amazon's banner bidding SDK (an ad service, not served by any registry): a plain
// replacement whose bid answers from the request's slot and size.
package com.amazon.device.ads;

public class DTBAdRequest {
    private DTBAdSize size;

    public void setSizes(DTBAdSize size) {
        this.size = size;
    }

    /** A slot id gets a bid for its size; a request without one fails. */
    public void loadAd(DTBAdCallback callback) {
        // Any non-empty slot gets a bid here without a network call, whereas the real request asks
        // Amazon's bidding service and can come back with no bid.
        if (size == null || size.slotUUID == null || size.slotUUID.isEmpty()) {
            callback.onFailure(new AdError("no slot"));
        } else {
            callback.onSuccess(new DTBAdResponse(size));
        }
    }
}
