// Stand-in for Amazon's banner bidding SDK (an ad service, not served by any registry): a plain
// replacement whose bid answers from the request's slot and size.
package com.amazon.device.ads;

public class DTBAdSize {
    final int width;
    final int height;
    final String slotUUID;

    public DTBAdSize(int width, int height, String slotUUID) {
        this.width = width;
        this.height = height;
        this.slotUUID = slotUUID;
    }
}
