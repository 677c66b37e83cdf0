// Stand-in for Amazon's banner bidding SDK (an ad service, not served by any registry): a plain
// replacement whose bid answers from the request's slot and size.
package com.amazon.device.ads;

public class DTBAdResponse {
    private final DTBAdSize size;

    DTBAdResponse(DTBAdSize size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "bid " + size.slotUUID + " " + size.width + "x" + size.height;
    }
}
