/*
 * Holds the SDK's local settings: service keys, channel, region and debug flags, a table of plugin
 * on/off flags, log channel switches and free string pairs. Setters return the same object so
 * calls can be chained. Setting a non-empty Umeng or Adjust key also switches on the matching
 * plugin flag, and the debug and log setters pass their values to IxtafenLog as they store them.
 * saveToAdmin writes the whole object to shared preferences as JSON. init reads that JSON back but
 * applies only its debug flag and log switches, and it falls back to a debug system property when
 * no saved copy can be read.
 */
package com.ixtafen.lib.core.config;

import com.ixtafen.lib.core.tools.GsonCache;
import com.ixtafen.lib.core.tools.SharedPreferencesHelper;
import com.ixtafen.lib.log.IxtafenLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class SdkLocalConfig {
    /**
     * Shared-preferences key under which saveToAdmin writes the JSON copy and initFromAdmin reads
     * it back.
     */
    public static final String SHARED_KEY_ADMIN = "sdk_local_config_admin";

    /**
     * Final, and the getter returns this same instance, so callers change plugin flags in place on
     * this object.
     */
    private final PluginConfig pluginConfig = new PluginConfig();
    private final LogCatConfig logCatConfig = new LogCatConfig();
    /**
     * Keys map to single values: putCustomConfig overwrites an earlier value for the same key, and
     * getCustomConfig returns null for a key never put.
     */
    private final Map<String, String> customConfig = new HashMap<>();

    private String umengKey;
    private String umengPushSecret;
    private String adjustKey;
    private String channel;
    private boolean inChina = false;
    private boolean isDebug = false;
    private boolean isAutoEvent = true;
    private String ixtafenAppId;
    private String ltvAdjustToken;

    public void init() {
        // initFromAdmin returns null when the saved JSON is missing, empty or unparsable, so each
        // of those cases takes the else branch.
        SdkLocalConfig admin = initFromAdmin();
        if (admin != null) {
            // The setters are used instead of plain field copies because each one also pushes its
            // value to IxtafenLog.
            setDebug(admin.isDebug);
            logCatConfig.setAdLog(admin.logCatConfig.canAdLog());
            logCatConfig.setBillingLog(admin.logCatConfig.canBillingLog());
            logCatConfig.setSdkLog(admin.logCatConfig.canSdkLog());
            logCatConfig.setEventLog(admin.logCatConfig.canEventLog());
            logCatConfig.setConfigLog(admin.logCatConfig.canConfigLog());
            logCatConfig.setLibLog(admin.logCatConfig.canLibLog());
        }else {
            try {
                // getSystemProperty returns null off Android or on reflection failure, and Android
                // gives an empty string for an unset property, so both cases leave the debug flag
                // unchanged.
                String value = getSystemProperty("debug.ixtafen.sdk.debug");
                if (value != null && !value.isEmpty()) {
                    // Boolean.parseBoolean is true only for "true" in any letter case, so a value
                    // such as "1" or "yes" sets debug to false.
                    setDebug(Boolean.parseBoolean(value));
                }
            }catch (Exception e){
                IxtafenLog.e("解析SystemProperty失败", e);
            }
        }
    }

    public void saveToAdmin(){
        IxtafenLog.i("【debug】saveToAdmin");
        // Gson serializes every field, including the nested plugin and log configs and the custom
        // map, and the new JSON replaces any earlier saved copy.
        SharedPreferencesHelper.setValue(SHARED_KEY_ADMIN, GsonCache.get().toJson(this));
    }

    public PluginConfig getPluginConfig() {
        return pluginConfig;
    }

    public LogCatConfig getLogCatConfig() {
        return logCatConfig;
    }

    public SdkLocalConfig setUmengKey(String umengKey) {
        this.umengKey = umengKey;
        // The flag is only ever switched on here: a null or empty key leaves it as it was, so
        // clearing the key does not switch the plugin off.
        if (umengKey != null && !umengKey.isEmpty()) {
            pluginConfig.setUmeng(true);
        }
        return this;
    }

    public SdkLocalConfig setUmengPushSecret(String umengPushSecret) {
        this.umengPushSecret = umengPushSecret;
        return this;
    }

    public SdkLocalConfig setAdjustKey(String adjustKey) {
        this.adjustKey = adjustKey;
        // Same rule as the Umeng key: only a non-empty key turns the Adjust plugin flag on.
        if (adjustKey != null && !adjustKey.isEmpty()) {
            pluginConfig.setAdjust(true);
        }
        return this;
    }

    public SdkLocalConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public SdkLocalConfig setInChina(boolean inChina) {
        this.inChina = inChina;
        return this;
    }

    /**
     * Also sets IxtafenLog's global debug switch, so the logger follows this value.
     */
    public SdkLocalConfig setDebug(boolean isDebug) {
        this.isDebug = isDebug;
        IxtafenLog.setDebug(isDebug);
        return this;
    }

    public SdkLocalConfig setAutoEvent(boolean isAutoEvent) {
        this.isAutoEvent = isAutoEvent;
        return this;
    }

    public SdkLocalConfig setIxtafenAppId(String ixtafenAppId) {
        this.ixtafenAppId = ixtafenAppId;
        return this;
    }

    public SdkLocalConfig setLtvAdjustToken(String ltvAdjustToken) {
        this.ltvAdjustToken = ltvAdjustToken;
        return this;
    }

    public SdkLocalConfig putCustomConfig(String key, String value) {
        customConfig.put(key, value);
        return this;
    }

    public String getCustomConfig(String key) {
        return customConfig.get(key);
    }

    public String getUmengKey() {
        return umengKey;
    }

    public String getUmengPushSecret() {
        return umengPushSecret;
    }

    public String getAdjustKey() {
        return adjustKey;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isInChina() {
        return inChina;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isAutoEvent() {
        return isAutoEvent;
    }

    public String getIxtafenAppId() {
        return ixtafenAppId;
    }

    public String getLtvAdjustToken() {
        return ltvAdjustToken;
    }

    private SdkLocalConfig initFromAdmin(){
        String json = SharedPreferencesHelper.getValue(SHARED_KEY_ADMIN, null);
        if (json != null && !json.isEmpty()) {
            try {
                // Gson builds a separate instance, so the loaded values reach this object only
                // through what init copies across; any parse exception is swallowed and treated as
                // no saved copy.
                return GsonCache.get().fromJson(json, SdkLocalConfig.class);
            }catch (Exception e){
                return null;
            }
        }
        return null;
    }

    private static String getSystemProperty(String name) {
        String ret = null;
        try {
            // Reflection reaches android.os.SystemProperties, a class apps cannot call directly;
            // outside Android, Class.forName fails and the method returns null.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class);
            // get is static, so the receiver passed to invoke is null.
            Object out = get.invoke(null, name);
            if (out != null) {
                ret = out.toString();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Plain flag holders: every flag starts off except taichi, and these setters notify nothing
     * else.
     */
    public static class PluginConfig {
        private boolean umeng = false;
        private boolean adjust = false;
        private boolean firebase = false;
        private boolean yfEvent = false;
        private boolean ars = false;
        private boolean billing = false;
        private boolean taichi = true;

        public PluginConfig setUmeng(boolean umeng) {
            this.umeng = umeng;
            return this;
        }

        public PluginConfig setFirebase(boolean firebase) {
            this.firebase = firebase;
            return this;
        }

        public PluginConfig setAdjust(boolean adjust) {
            this.adjust = adjust;
            return this;
        }

        public PluginConfig setYFEvent(boolean yfEvent) {
            this.yfEvent = yfEvent;
            return this;
        }

        public PluginConfig setTaichi(boolean taichi) {
            this.taichi = taichi;
            return this;
        }

        public PluginConfig setArs(boolean ars) {
            this.ars = ars;
            return this;
        }

        public PluginConfig setBilling(boolean billing) {
            this.billing = billing;
            return this;
        }

        public boolean canUmeng() {
            return umeng;
        }

        public boolean canAdjust() {
            return adjust;
        }

        public boolean canFirebase() {
            return firebase;
        }

        public boolean canYFEvent() {
            return yfEvent;
        }

        public boolean canArs() {
            return ars;
        }

        public boolean canBilling() {
            return billing;
        }

        public boolean canTaichi() {
            return taichi;
        }
    }

    /**
     * All log channels are on by default. The field defaults are not pushed to IxtafenLog; only
     * the setters do that.
     */
    public static class LogCatConfig{
        private boolean adLog = true;
        private boolean billingLog = true;
        private boolean sdkLog = true;
        private boolean eventLog = true;
        private boolean configLog = true;
        private boolean libLog = true;

        public LogCatConfig setAdLog(boolean adLog) {
            this.adLog = adLog;
            IxtafenLog.setAdLog(adLog);
            return this;
        }

        public LogCatConfig setBillingLog(boolean billingLog) {
            this.billingLog = billingLog;
            IxtafenLog.setBillingLog(billingLog);
            return this;
        }

        public LogCatConfig setSdkLog(boolean sdkLog) {
            this.sdkLog = sdkLog;
            IxtafenLog.setSdkLog(sdkLog);
            return this;
        }

        public LogCatConfig setEventLog(boolean eventLog) {
            this.eventLog = eventLog;
            IxtafenLog.setEventLog(eventLog);
            return this;
        }

        public LogCatConfig setConfigLog(boolean configLog) {
            this.configLog = configLog;
            IxtafenLog.setConfigLog(configLog);
            return this;
        }

        public LogCatConfig setLibLog(boolean libLog) {
            this.libLog = libLog;
            IxtafenLog.setLibLog(libLog);
            return this;
        }

        public boolean canAdLog() {
            return adLog;
        }

        public boolean canBillingLog() {
            return billingLog;
        }

        public boolean canSdkLog() {
            return sdkLog;
        }

        public boolean canEventLog() {
            return eventLog;
        }

        public boolean canConfigLog() {
            return configLog;
        }

        public boolean canLibLog() {
            return libLog;
        }
    }
}
