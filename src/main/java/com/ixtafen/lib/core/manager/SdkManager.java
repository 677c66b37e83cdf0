/*
 * Reports which optional libraries are bundled and which of them may be used. Each has method
 * checks one or two fixed class names through the cached lookup in ManagerTools. Each can method
 * pairs such a check with a switch read from IxtafenCore's local plugin config, so a feature runs
 * only when its classes exist and its switch allows it. Because lookups are cached, the first
 * answer for a class name is reused afterwards.
 */
package com.ixtafen.lib.core.manager;

import static com.ixtafen.lib.core.manager.ManagerTools.containsClass;

import com.ixtafen.lib.core.IxtafenCore;

/**
 * 功能管理类（管理是否有类及是否调用）
 */
public class SdkManager {

    /**
     * 判断是否集成了eyewind-common
     * @return 是否存在该类
     */
    public static boolean hasEwCommon() {
        return containsClass("com.ixtafen.common.PrivatePolicyDialog");
    }

    public static boolean hasEwPolicy() {
        return containsClass("com.ixtafen.policy.EwPolicySDK");
    }

    public static boolean hasUmengAnalytics() {
        return containsClass("com.umeng.analytics.MobclickAgent");
    }

    public static boolean hasUmengApm() {
        return containsClass("com.umeng.umcrash.UMCrashUtils");
    }

    public static boolean hasUmengConfig() {
        return containsClass("com.umeng.cconfig.RemoteConfigSettings");
    }

    public static boolean hasFirebaseAnalytics(){
        return containsClass("com.google.firebase.analytics.FirebaseAnalytics");
    }

    public static boolean hasFirebaseConfig(){
        return containsClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
    }

    public static boolean hasYifanEvent(){
        return containsClass("com.fineboost.sdk.dataacqu.YFDataAgent");
    }

    public static boolean hasQixun(){
        return containsClass("com.yifants.sdk.SDKAgent");
    }

    public static boolean hasMax(){
        return containsClass("com.applovin.sdk.AppLovinSdk");
    }

    public static boolean hasTopOn(){
        return containsClass("com.anythink.core.api.ATSDK");
    }
    public static boolean hasAdjust(){
        return containsClass("com.adjust.sdk.Adjust");
    }
    public static boolean hasAdjustOaid(){
        return containsClass("com.adjust.sdk.oaid.AdjustOaid");
    }

    public static boolean hasAdjustImei() {
        return containsClass("com.adjust.sdk.imei.AdjustImei");
    }

    /**
     * True when either billing client class is present; the second lookup runs only if the first
     * class is missing.
     */
    public static boolean hasBilling(){
        return containsClass("com.android.billingclient.api.BillingClient") ||
                containsClass("com.huawei.hms.iap.IapClient");
    }

    public static boolean hasYFVerify() {
        return containsClass("com.yifants.sdk.purchase.VerifyHelper");
    }

    /**
     * The class check comes first, so the local config is read only when the class exists.
     * canUmengConfig uses the same canUmeng switch.
     */
    public static boolean canUmengAnalytics(){
        return hasUmengAnalytics() && IxtafenCore.getSdkLocalConfig().getPluginConfig().canUmeng();
    }

    /**
     * Goes through canUmengAnalytics, so APM needs the analytics class and the canUmeng switch as
     * well as its own class.
     */
    public static boolean canUmengApm(){
        return canUmengAnalytics() && hasUmengApm();
    }

    public static boolean canUmengConfig(){
        return hasUmengConfig() && IxtafenCore.getSdkLocalConfig().getPluginConfig().canUmeng();
    }

    public static boolean canFirebaseAnalytics(){
        return hasFirebaseAnalytics() && IxtafenCore.getSdkLocalConfig().getPluginConfig().canFirebase();
    }

    public static boolean canFirebaseConfig(){
        return hasFirebaseConfig() && IxtafenCore.getSdkLocalConfig().getPluginConfig().canFirebase();
    }

    /**
     * Presence only: no plugin switch is read here, and canMax works the same way.
     */
    public static boolean canQixunConfig(){
        return hasQixun();
    }

    /**
     * canAdjust, canAdjustOaid and canAdjustImei all read the one canAdjust switch, each paired
     * with its own class check.
     */
    public static boolean canAdjust(){
        return hasAdjust() && IxtafenCore.getSdkLocalConfig().getPluginConfig().canAdjust();
    }

    public static boolean canAdjustOaid(){
        return hasAdjustOaid() && IxtafenCore.getSdkLocalConfig().getPluginConfig().canAdjust();
    }

    /**
     * True if either of the two class names loads.
     */
    public static boolean hasMsa(){
        return containsClass("com.bun.miitmdid.core.MainMdidSdk") || containsClass("com.bun.miitmdid.core.MdidSdk");
    }

    public static boolean canAdjustImei(){
        return hasAdjustImei() && IxtafenCore.getSdkLocalConfig().getPluginConfig().canAdjust();
    }

    public static boolean canBilling() {
        // Here the plugin switch is read before the class check, so IxtafenCore's local config is
        // read even when the classes are absent. canYFEvent and canYFVerify do the same.
        return IxtafenCore.getSdkLocalConfig().getPluginConfig().canBilling() && hasBilling();
    }

    /**
     * Reads only the local config's auto-event flag, with no class check.
     */
    public static boolean canAutoEvent() {
        return IxtafenCore.getSdkLocalConfig().isAutoEvent();
    }
    public static boolean canYFEvent() {
        return IxtafenCore.getSdkLocalConfig().getPluginConfig().canYFEvent() && hasYifanEvent();
    }

    /**
     * Gated by the canArs switch rather than by a switch named after verification.
     */
    public static boolean canYFVerify() {
        return IxtafenCore.getSdkLocalConfig().getPluginConfig().canArs() && hasYFVerify();
    }

    public static boolean canMax() {
        return containsClass("com.applovin.sdk.AppLovinSdk");
    }


}
