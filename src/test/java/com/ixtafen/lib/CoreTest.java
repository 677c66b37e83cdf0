/*
 * Tests for IxtafenCore, the static entry point. It keeps the application context, the channel,
 * app id and plugin keys, and a SdkLocalConfig. Preferences pass through SharedPreferencesHelper,
 * which updates its values at once and writes the file later on SdkThreadPool. flush() is shared
 * with the other lib tests so they can wait for those writes. The config tests check how a saved
 * admin JSON copy and the debug.ixtafen.sdk.debug system property decide debug mode.
 */
package com.ixtafen.lib;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.ixtafen.lib.core.IxtafenCore;
import com.ixtafen.lib.core.config.SdkLocalConfig;
import com.ixtafen.lib.core.tools.SdkThreadPool;
import com.ixtafen.lib.core.tools.SharedPreferencesHelper;
import com.ixtafen.lib.log.IxtafenLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SharedPreferencesHelper.init(app);
    }

    /** Waits until every write queued on SdkThreadPool so far has run. */
    static void flush() throws InterruptedException {
        // The latch is queued behind every earlier write, and the pool keeps their order, as
        // ToolsTest's 50 writes show. So once it counts down, those writes are done. The assertion
        // fails after 5 s.
        CountDownLatch done = new CountDownLatch(1);
        SdkThreadPool.run(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private SharedPreferences file() {
        return app.getSharedPreferences("ixtafen-sdk", Context.MODE_PRIVATE);
    }

    @Test
    public void initActsOnceAndReadiesPreferencesConfigAndAppInfo() {
        IxtafenCore.init(app);
        Context first = IxtafenCore.getContext();
        assertTrue(first instanceof Application);
        // A second init, even with a ContextWrapper, is ignored, and the stored context stays the
        // first application.
        IxtafenCore.init(new ContextWrapper(app));
        assertSame(first, IxtafenCore.getContext());
        assertNotNull(IxtafenCore.getAppInfo().getUuid());
        assertNotNull(IxtafenCore.getAppInfo().getFirstDate());
    }

    @Test
    public void agreePrivacyIsStoredAndReachesTheFile() throws Exception {
        IxtafenCore.init(app);
        assertFalse(IxtafenCore.isAgreePrivacy());
        IxtafenCore.setAgreePrivacy(true);
        assertTrue(IxtafenCore.isAgreePrivacy());
        // isAgreePrivacy is true at once, but the file only has it after flush().
        flush();
        assertTrue(file().getBoolean("is_agree_privacy", false));
    }

    @Test
    public void configurationThroughCore() {
        IxtafenCore.setChannel("huawei");
        IxtafenCore.setIxtafenAppId("app-1");
        IxtafenCore.setLtvAdjustToken("tok");
        assertEquals("huawei", IxtafenCore.getChannel());
        assertEquals("app-1", IxtafenCore.getIxtafenAppId());
        assertEquals("tok", IxtafenCore.getSdkLocalConfig().getLtvAdjustToken());

        SdkLocalConfig.PluginConfig plugins = IxtafenCore.getSdkLocalConfig().getPluginConfig();
        // An empty or null key leaves a plugin switch off. Once "um" is set, a later empty key
        // does not turn Umeng off again.
        IxtafenCore.setUmengKey("");
        IxtafenCore.setAdjustKey(null);
        assertFalse(plugins.canUmeng());
        assertFalse(plugins.canAdjust());
        IxtafenCore.setUmengKey("um");
        IxtafenCore.setAdjustKey("adj");
        IxtafenCore.setUmengKey("");
        assertTrue(plugins.canUmeng());
        assertTrue(plugins.canAdjust());

        // setDebug on the core is passed through to IxtafenLog's debug switch.
        IxtafenCore.setDebug(true);
        assertTrue(IxtafenLog.isDebug());
        IxtafenCore.setDebug(false);
        assertFalse(IxtafenLog.isDebug());
    }

    @Test
    public void adminCopyWinsOverTheSystemProperty() throws Exception {
        // The property says false while the saved copy says debug true, and the saved copy wins
        // below.
        ShadowSystemProperties.override("debug.ixtafen.sdk.debug", "false");
        SdkLocalConfig saved = new SdkLocalConfig().setDebug(true);
        saved.getLogCatConfig().setAdLog(false);
        saved.saveToAdmin();
        flush();
        assertTrue(file().getString(SdkLocalConfig.SHARED_KEY_ADMIN, "").contains("\"adLog\":false"));

        // Both log switches are first set opposite to the saved values, so the checks below show
        // that init restored them.
        IxtafenLog.setDebug(false);
        IxtafenLog.setAdLog(true);
        SdkLocalConfig restored = new SdkLocalConfig();
        restored.init();
        assertTrue(restored.isDebug());
        assertTrue(IxtafenLog.isDebug());
        assertFalse(restored.getLogCatConfig().canAdLog());
        ShadowLog.clear();
        // With adLog off only the SDK line is printed, hence a count of 1.
        IxtafenLog.logAdInfo("hidden");
        IxtafenLog.logSdkInfo("shown");
        assertEquals(1, ShadowLog.getLogsForTag(IxtafenLog.TAG).size());
    }

    @Test
    public void withoutAParsableAdminCopyTheSystemPropertyDecides() {
        ShadowSystemProperties.override("debug.ixtafen.sdk.debug", "true");
        SdkLocalConfig config = new SdkLocalConfig();
        config.init();
        assertTrue(config.isDebug());

        // Without parsable admin JSON, the property decides: "true" gave debug on, and "no" gives
        // debug off.
        SharedPreferencesHelper.setValue(SdkLocalConfig.SHARED_KEY_ADMIN, "{not json");
        ShadowSystemProperties.override("debug.ixtafen.sdk.debug", "no");
        config.init();
        assertFalse(config.isDebug());
        // An empty property leaves the config's own setting in place, so setDebug(true) survives
        // init.
        ShadowSystemProperties.override("debug.ixtafen.sdk.debug", "");
        config.setDebug(true).init();
        assertTrue(config.isDebug());
    }
}
