// Stand-in for the event-tracking SDK's init callback (that SDK is not served by any registry).
package com.fineboost.sdk.dataacqu.listener;

public interface AcquInitCallBack {
    void onInitSuccess();

    void onInitFailed(String errorMsg);
}
