// Stand-in for Adjust's OAID plugin (not served by any registry). The real plugin lets Adjust read
// the device's OAID; there is no device here, so nothing is read.
package com.adjust.sdk.oaid;

import android.util.Log;

public class AdjustOaid {

    public static void readOaid() {
        Log.i("AdjustOaid", "no device: the OAID is not read");
    }
}
