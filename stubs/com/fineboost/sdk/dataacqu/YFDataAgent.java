// Stand-in for the event-tracking service's agent (not served by any registry; the service is not
// reached). It keeps the user properties in memory and logs each one it records.
package com.fineboost.sdk.dataacqu;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.fineboost.sdk.dataacqu.listener.AcquInitCallBack;

import java.util.HashMap;
import java.util.Map;

public class YFDataAgent {
    private static final String TAG = "YFDataAgent";
    private static final Map<String, Object> userProperties = new HashMap<>();
    private static boolean logSwitch = false;
    private static String channel;

    public static void setLogSwitch(boolean on) {
        logSwitch = on;
    }

    /**
     * Needs the application's APP_STORE meta-data: it is the channel every event is sent with.
     */
    public static void init(Context application, AcquInitCallBack callBack) {
        Bundle metaData = application.getApplicationInfo().metaData;
        channel = metaData == null ? null : metaData.getString("APP_STORE");
        if (channel == null) {
            callBack.onInitFailed("APP_STORE meta-data is missing");
            return;
        }
        if (logSwitch) Log.i(TAG, "init channel=" + channel);
        callBack.onInitSuccess();
    }

    public static void trackUserSet(Map<String, Object> properties) {
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            userProperties.put(entry.getKey(), entry.getValue());
            Log.i(TAG, "set " + entry.getKey() + "=" + entry.getValue());
        }
    }

    public static void trackUserSetOnce(Map<String, Object> properties) {
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            if (!userProperties.containsKey(entry.getKey())) {
                userProperties.put(entry.getKey(), entry.getValue());
                Log.i(TAG, "set once " + entry.getKey() + "=" + entry.getValue());
            }
        }
    }
}
