/*
 * Writes debug log lines to Android's Log under one tag, with two gates. The global isDebug
 * switch, off by default, drops every line in i, w and e. A flag for each category (lib, sdk,
 * billing, ads, events, online config), on by default, lets that category be silenced on its own.
 * The category methods add a bracketed prefix to the text and pass it to i, w or e, and event logs
 * with parameters add one line for each entry.
 */
package com.ixtafen.lib.log;

import android.os.Bundle;
import android.util.Log;

import java.util.Map;

/**
 * Log日志打印类
 */
public class IxtafenLog {
    /**
     * Tag for every line. It is public and mutable, so changing it affects all later output.
     */
    public static String TAG = "IxtafenLog";
    private static boolean isDebug = false;


    private static boolean adLog = true;
    private static boolean configLog = true;
    private static boolean eventLog = true;
    private static boolean sdkLog = true;
    private static boolean billingLog = true;
    private static boolean libLog = true;



    public static void setAdLog(boolean adLog) {
        IxtafenLog.adLog = adLog;
    }

    public static void setConfigLog(boolean configLog) {
        IxtafenLog.configLog = configLog;
    }

    public static void setEventLog(boolean eventLog) {
        IxtafenLog.eventLog = eventLog;
    }

    public static void setSdkLog(boolean sdkLog) {
        IxtafenLog.sdkLog = sdkLog;
    }

    public static void setBillingLog(boolean billingLog) {
        IxtafenLog.billingLog = billingLog;
    }

    public static void setLibLog(boolean libLog) {
        IxtafenLog.libLog = libLog;
    }

    public static void setDebug(boolean isDebug) {
        IxtafenLog.isDebug = isDebug;
    }
    public static boolean isDebug() {
        return isDebug;
    }
    /**
     * Only these four methods reach Log, so when isDebug is false every category is silent
     * regardless of its flag.
     */
    public static void i(String text){
        if (isDebug) Log.i(TAG,text);
    }
    public static void w(String text){
        if (isDebug) Log.w(TAG,text);
    }
    public static void e(String text){
        if (isDebug) Log.e(TAG,text);
    }
    public static void e(String text, Throwable e){
        if (isDebug) Log.e(TAG,text, e);
    }

    public static void logLibInfo(String from, String content) {
        // For example, logLibInfo("Ads", "ready") prints 【Lib】【Ads】ready when libLog and isDebug
        // are both true.
        if (libLog) i("【Lib】【"+ from +"】"+ content);
    }
    public static void logLibWarn(String from, String warning) {
        if (libLog) w("【Lib】【"+ from +"】"+ warning);
    }
    public static void logLibError(String from, String error) {
        if (libLog) e("【Lib】【"+ from +"】"+ error);
    }
    public static void logLibError(String from, String error, Throwable throwable) {
        if (libLog) e("【Lib】【"+ from +"】"+ error, throwable);
    }

    public static void logSdkInfo(String text) {
        if (sdkLog) i("【sdk】"+ text);
    }
    public static void logSdkError(String error) {
        if (sdkLog) e("【sdk】"+ error);
    }

    public static void logBilling(String text){
        if (billingLog) i("【内购】"+ text);
    }

    public static void logAdInfo(String text){
        if (adLog) i("【广告】"+ text);
    }
    public static void logAdError(String text){
        if (adLog) e("【广告】"+ text);
    }

    public static void logEvent(String sdk, String text){
        if (eventLog) i("【埋点-"+ sdk +"】"+ text);
    }
    public static void logEvent(String sdk, String eventName, Map<String, Object> params) {
        // The parameter text is built before i checks isDebug, so toEventContentString repeats
        // that check to skip the loop when nothing will print.
        if (eventLog) i("【埋点-"+ sdk +"】"+ eventName + toEventContentString(params));
    }

    public static void logEvent(String sdk, String eventName, Bundle params) {
        if (eventLog) i("【埋点-"+ sdk +"】"+ eventName + toEventContentString(params));
    }

    public static void logConfig(String sdk, String text){
        if (configLog) i("【在线配置-"+ sdk +"】"+ text);
    }

    private static String toEventContentString(Map<String, Object> params) {
        // Returns empty when nothing would print; otherwise params must be non-null. For example,
        // {level=3} yields a newline and then 【参数】level======>3, one such line per entry in the
        // map's iteration order.
        if (!isDebug || !eventLog) return "";
        StringBuilder contentBuilder = new StringBuilder();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            contentBuilder.append("\n【参数】")
                    .append(key)
                    .append("======>")
                    .append(value);
        }
        return contentBuilder.toString();
    }
    private static String toEventContentString(Bundle params) {
        // Uses the same format as the Map overload, reading each value with Bundle.get.
        if (!isDebug || !eventLog) return "";
        StringBuilder contentBuilder = new StringBuilder();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            contentBuilder.append("\n【参数】")
                    .append(key)
                    .append("======>")
                    .append(value);
        }
        return contentBuilder.toString();
    }
}
