// Stand-in for Adjust's IMEI plugin (not served by any registry). The real plugin lets Adjust read
// the device's IMEI; there is no device here, so nothing is read.
package com.adjust.sdk.imei;

import android.util.Log;

public class AdjustImei {

    public static void readImei() {
        Log.i("AdjustImei", "no device: the IMEI is not read");
    }
}
