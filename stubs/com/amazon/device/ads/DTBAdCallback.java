// Stand-in for Amazon's banner bidding SDK (an ad service, not served by any registry): a plain
// replacement whose bid answers from the request's slot and size.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onSuccess(DTBAdResponse response);

    void onFailure(AdError error);
}
