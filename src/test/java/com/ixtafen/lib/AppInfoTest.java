/*
 * Tests for AppInfo, which records a first start on init and reads it back on later starts. It
 * stores the uuid, first time, first date, first version and first channel through
 * SharedPreferencesHelper. It also derives the number of days since the first date. setUp puts a
 * first-time value of 0 back, so every test begins as a first start.
 */
package com.ixtafen.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.ixtafen.lib.core.IxtafenCore;
import com.ixtafen.lib.core.info.AppInfo;
import com.ixtafen.lib.core.tools.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SharedPreferencesHelper.init(app);
        // The helper's cache outlives each test's application; 0 marks a first start again.
        SharedPreferencesHelper.setValue("ixtafen_sdk_first_time", 0L);
    }

    @Test
    public void appInfoFirstStartThenLaterStart() throws Exception {
        // The version is set on the package info before init, so the first start records 7 and
        // "7.0".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 7;
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "7.0";
        IxtafenCore.setChannel("store");
        AppInfo first = new AppInfo();
        first.init(app, true);
        assertTrue(first.isFirstStart());
        assertEquals(7, first.getFirstVerCode());
        assertEquals("7.0", first.getFirstVerName());
        assertEquals("store", first.getFirstChannel());
        // The first start is zero days after its own first date.
        assertEquals(0, first.getDays());
        // Writes reach the "ixtafen-sdk" file on SdkThreadPool, so flush() must run before the
        // file is read.
        CoreTest.flush();
        assertEquals(first.getUuid(), app.getSharedPreferences("ixtafen-sdk", Context.MODE_PRIVATE).getString("ixtafen_sdk_uuid", null));

        // A later channel change does not alter the recorded first channel, which stays "store".
        IxtafenCore.setChannel("other");
        AppInfo later = new AppInfo();
        later.init(app, true);
        assertFalse(later.isFirstStart());
        assertEquals(first.getUuid(), later.getUuid());
        assertEquals(first.getFirstTime(), later.getFirstTime());
        assertEquals("store", later.getFirstChannel());
        assertEquals(7, later.getNowVerCode());

        // The first date is stored in yyyy-MM-dd form. Setting it to three days back makes a fresh
        // init count 3 days.
        String threeDaysAgo = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3)));
        SharedPreferencesHelper.setValue("ixtafen_sdk_first_date", threeDaysAgo);
        later.init(app, true);
        assertEquals(3, later.getDays());
    }

    @Test
    public void appInfoWithoutPrefNowVersionStartsFirstOnlyOnce() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 7;
        SharedPreferencesHelper.setValue("ixtafen_sdk_first_version_code", 0);
        AppInfo info = new AppInfo();
        // With false as the second argument, the recorded first version is 0 and "0", not the
        // package's 7.
        info.init(app, false);
        assertTrue(info.isFirstStart());
        assertEquals(0, info.getFirstVerCode());
        assertEquals("0", info.getFirstVerName());
        // A second instance sees the stored values: it is not a first start and shares the uuid
        // and first time.
        AppInfo again = new AppInfo();
        again.init(app, false);
        assertFalse(again.isFirstStart());
        assertEquals(info.getUuid(), again.getUuid());
        assertEquals(info.getFirstTime(), again.getFirstTime());
    }
}
