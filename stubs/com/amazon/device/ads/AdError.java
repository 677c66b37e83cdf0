// Stand-in for Amazon's banner bidding SDK (an ad service, not served by any registry): a plain
// replacement whose bid answers from the request's slot and size.
package com.amazon.device.ads;

/**
 * Only toString gives the message here, while Amazon's AdError also has getCode and getMessage.
 */
public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
