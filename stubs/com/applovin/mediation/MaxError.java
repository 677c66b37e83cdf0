// Stand-in for AppLovin MAX (an ad service: not rebuilt). A plain replacement that lets the SDK's ad
// wrappers run: it answers loads on the main thread and shows nothing but a placeholder.
package com.applovin.mediation;

public class MaxError {
    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
