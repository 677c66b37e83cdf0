/*
 * Holds the core library's process-wide static state: the application context, an AppInfo and an
 * SdkLocalConfig. Its static accessors mostly forward to that config. init runs its body once per
 * process and sets up SharedPreferencesHelper, which the privacy accessors read through.
 */
package com.ixtafen.lib.core;

import android.content.Context;

import com.ixtafen.lib.core.config.SdkLocalConfig;
import com.ixtafen.lib.core.info.AppInfo;
import com.ixtafen.lib.core.tools.SharedPreferencesHelper;
import com.ixtafen.lib.log.IxtafenLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * EF的核心库对象
 */
public class IxtafenCore {

    private static final String SHARE_KEY_IS_AGREE_PRIVACY = "is_agree_privacy";

    private static final AppInfo appInfo = new AppInfo();
    private static final AtomicBoolean isInit = new AtomicBoolean(false);

    private static Context mContext;

    /**
     * SDK本地配置
     */
    public static final SdkLocalConfig LocalConfig = new SdkLocalConfig();

    /**
     * 初始化EF的核心库
     *
     * @param context 传入ApplicationContext对象
     */
    public static void init(final Context context) {
        // getAndSet flips the flag before the work, so only the first caller initializes, and
        // later calls are ignored even when they pass another context. SharedPreferencesHelper is
        // set up before AppInfo because isAgreePrivacy, whose result AppInfo receives, reads
        // through it.
        if (!isInit.getAndSet(true)) {
            IxtafenLog.logSdkInfo("【核心库】初始化成功");
            mContext = context;
            SharedPreferencesHelper.init(context);
            LocalConfig.init();
            // AppInfo receives the inverse of the stored privacy consent, which is true when the
            // user has not agreed.
            appInfo.init(context, !isAgreePrivacy());
        }
    }

    /**
     * Returns null until init has run.
     */
    public static Context getContext() {
        return mContext;
    }

    public static void setDebug(boolean debug) {
        LocalConfig.setDebug(debug);
    }

    public static boolean isDebug() {
        return LocalConfig.isDebug();
    }

    public static SdkLocalConfig getSdkLocalConfig() {
        return LocalConfig;
    }

    public static AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Reads the persisted consent flag, which is false when it was never stored.
     */
    public static boolean isAgreePrivacy() {
        return SharedPreferencesHelper.getValue(SHARE_KEY_IS_AGREE_PRIVACY, false);
    }

    /**
     * Only persists the flag; the AppInfo that init already set up is not updated.
     */
    public static void setAgreePrivacy(boolean isAgree) {
        SharedPreferencesHelper.setValue(SHARE_KEY_IS_AGREE_PRIVACY, isAgree);
    }

    public static void setChannel(String channel) {
        LocalConfig.setChannel(channel);
    }

    public static String getChannel() {
        return LocalConfig.getChannel();
    }

    public static boolean isInChina() {
        return LocalConfig.isInChina();
    }

    public static String getIxtafenAppId() {
        return LocalConfig.getIxtafenAppId();
    }

    public static void setIxtafenAppId(String appId) {
        LocalConfig.setIxtafenAppId(appId);
    }

    public static void setUmengKey(String appKey) {
        LocalConfig.setUmengKey(appKey);
    }

    public static void setAdjustKey(String adjustKey) {
        LocalConfig.setAdjustKey(adjustKey);
    }

    public static void setLtvAdjustToken(String token) {
        LocalConfig.setLtvAdjustToken(token);
    }
}
