/*
 * Tests for the lib's tools. SdkManager's has checks report whether an SDK's classes are on the
 * classpath, and its can checks also need that plugin's switch. SharedPreferencesHelper stores
 * typed values that read back at once and reach the file later. IxtafenLog prints only with debug
 * on and the matching switch, in fixed formats. classForName returns null for a missing class.
 */
package com.ixtafen.lib;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ixtafen.lib.core.IxtafenCore;
import com.ixtafen.lib.core.manager.SdkManager;
import com.ixtafen.lib.core.tools.IxtafenSdkTools;
import com.ixtafen.lib.core.tools.SharedPreferencesHelper;
import com.ixtafen.lib.log.IxtafenLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void sdkManagerAsksForTheClassAndThePluginSwitch() {
        // Adjust and Umeng classes are on this classpath, while Firebase and billing classes are
        // not.
        assertTrue(SdkManager.hasAdjust());
        assertTrue(SdkManager.hasUmengAnalytics());
        assertFalse(SdkManager.hasFirebaseAnalytics());
        assertFalse(SdkManager.hasBilling());
        // Switching Firebase and billing on cannot make them usable without their classes, and
        // switching Adjust off blocks it.
        IxtafenCore.getSdkLocalConfig().getPluginConfig().setAdjust(false).setFirebase(true).setBilling(true);
        assertFalse(SdkManager.canAdjust());
        assertFalse(SdkManager.canFirebaseAnalytics());
        assertFalse(SdkManager.canBilling());
        // Setting the Adjust key turns the Adjust switch back on.
        IxtafenCore.setAdjustKey("adj");
        assertTrue(SdkManager.canAdjust());
        IxtafenCore.setUmengKey("um");
        // A Umeng key enables Umeng analytics but not Umeng APM.
        assertTrue(SdkManager.canUmengAnalytics());
        assertFalse(SdkManager.canUmengApm());
    }

    @Test
    public void sharedPreferencesHelperTypedPairs() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesHelper.init(app);
        assertNull(SharedPreferencesHelper.getValue("s", (String) null));
        assertEquals("d", SharedPreferencesHelper.getValue("s2", "d"));
        SharedPreferencesHelper.setValue("s", "text");
        SharedPreferencesHelper.setValue("f", 1.5f);
        SharedPreferencesHelper.setValue("l", 5L);
        SharedPreferencesHelper.setValue("b", true);
        SharedPreferencesHelper.setValue("i", 3);
        // These values come back from the helper at once. The file is only read after flush().
        assertEquals("text", SharedPreferencesHelper.getValue("s", (String) null));
        assertEquals(1.5f, SharedPreferencesHelper.getValue("f", 0f), 0f);
        assertEquals(5L, SharedPreferencesHelper.getValue("l", 0L));
        assertTrue(SharedPreferencesHelper.getValue("b", false));
        assertEquals(3, SharedPreferencesHelper.getValue("i", 0));
        CoreTest.flush();
        SharedPreferences file = app.getSharedPreferences("ixtafen-sdk", Context.MODE_PRIVATE);
        assertEquals("text", file.getString("s", null));
        assertEquals(1.5f, file.getFloat("f", 0f), 0f);
        assertEquals(5L, file.getLong("l", 0L));
        assertTrue(file.getBoolean("b", false));
        assertEquals(3, file.getInt("i", 0));
        // writes land in the order they were made
        for (int n = 0; n < 50; n++) SharedPreferencesHelper.setValue("i", n);
        CoreTest.flush();
        assertEquals(49, file.getInt("i", 0));
    }

    @Test
    public void logPrintsOnlyWithDebugAndItsSwitch() {
        ShadowLog.clear();
        IxtafenLog.setDebug(false);
        IxtafenLog.logSdkInfo("off");
        // With debug off nothing is printed for the tag.
        assertTrue(ShadowLog.getLogsForTag(IxtafenLog.TAG).isEmpty());

        IxtafenLog.setDebug(true);
        IxtafenLog.setBillingLog(false);
        // The billing switch is off, so only the four lines below appear.
        IxtafenLog.logBilling("hidden");
        IxtafenLog.logLibInfo("Ads", "init");
        IxtafenLog.logConfig("um", "cfg");
        IxtafenLog.logEvent("yf", "start", Collections.singletonMap("k", (Object) 1));
        Bundle bundle = new Bundle();
        bundle.putString("b", "v");
        IxtafenLog.logEvent("fb", "open", bundle);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(IxtafenLog.TAG);
        assertEquals(4, logs.size());
        assertEquals("【Lib】【Ads】init", logs.get(0).msg);
        assertEquals("【在线配置-um】cfg", logs.get(1).msg);
        // Each event parameter goes on a new line as key======>value, for both a Map and a Bundle.
        assertEquals("【埋点-yf】start\n【参数】k======>1", logs.get(2).msg);
        assertEquals("【埋点-fb】open\n【参数】b======>v", logs.get(3).msg);
        // The debug flag is static, so it is switched back off for later tests.
        IxtafenLog.setDebug(false);
    }

    @Test
    public void classForName() {
        assertSame(String.class, IxtafenSdkTools.classForName("java.lang.String"));
        // A class that cannot be found gives null rather than an exception.
        assertNull(IxtafenSdkTools.classForName("com.example.Missing"));
    }
}
