/*
 * Records and exposes install-time facts about the app: the first installed version, date, time
 * and channel, an install UUID, and the current version read from the package manager. init reads
 * the saved first-start values from shared preferences. When no first time is saved, it treats the
 * run as the first start, fills in the current values and saves all six keys. The getters return
 * what init stored, so init has to run before they are used, and getDays counts whole days since
 * the saved first date.
 */
package com.ixtafen.lib.core.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixtafen.lib.core.IxtafenCore;
import com.ixtafen.lib.core.tools.SharedPreferencesHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class AppInfo {
    private String firstVerName = null;
    private int firstVerCode = 0;
    private Long firstTime = 0L;
    private String firstDate = null;
    private String firstChannel = null;
    private String uuid = null;

    private String nowVerName = null;
    private int nowVerCode = 0;
    private boolean isFirstStart = false;

    private static final String KEY_FIRST_VERSION_CODE = "ixtafen_sdk_first_version_code";
    private static final String KEY_FIRST_VERSION_NAME = "ixtafen_sdk_first_version_name";
    private static final String KEY_FIRST_DATE = "ixtafen_sdk_first_date";
    private static final String KEY_FIRST_CHANNEL = "ixtafen_sdk_first_chennel";
    private static final String KEY_FIRST_TIME = "ixtafen_sdk_first_time";
    private static final String KEY_UUID = "ixtafen_sdk_uuid";

    public void init(Context context, boolean prefNowVersion) {
        try {
            // If the package lookup fails, nowVerCode stays 0 and nowVerName stays null.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            nowVerCode = info.versionCode;
            nowVerName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final long nowTime = System.currentTimeMillis();
        String nowDate = getDate();

        final int[] firstCodeWrapper = new int[1];
        final String[] firstNameWrapper = new String[1];
        final String[] firstDateWrapper = new String[1];
        final String[] firstChannelWrapper = new String[1];
        final Long[] firstTimeWrapper = new Long[1];
        final String[] uuidWrapper = new String[1];

        firstCodeWrapper[0] = SharedPreferencesHelper.getValue(KEY_FIRST_VERSION_CODE, 0);
        firstNameWrapper[0] = SharedPreferencesHelper.getValue(KEY_FIRST_VERSION_NAME, "0");
        firstDateWrapper[0] = SharedPreferencesHelper.getValue(KEY_FIRST_DATE, "");
        // Without a saved channel, the default is the channel currently set in the SDK config.
        firstChannelWrapper[0] = SharedPreferencesHelper.getValue(KEY_FIRST_CHANNEL, IxtafenCore.getSdkLocalConfig().getChannel());
        firstTimeWrapper[0] = SharedPreferencesHelper.getValue(KEY_FIRST_TIME, 0L);
        // A new random UUID is the default on every call, and it is written to preferences only in
        // the first-start branch.
        uuidWrapper[0] = SharedPreferencesHelper.getValue(KEY_UUID, UUID.randomUUID().toString());

        // A missing first time reads as 0, which marks first start. If prefNowVersion is false, the
        // code saved here stays 0, but the saved time keeps later starts out of this branch.
        if (firstTimeWrapper[0] <= 0) {
            isFirstStart = true;
            //如果prefNowVersion为true，就以目前版本为第一次安装版本
            if (prefNowVersion) {
                firstCodeWrapper[0] = nowVerCode;
            }
            if (prefNowVersion) {
                firstNameWrapper[0] = nowVerName;
            }
            firstDateWrapper[0] = nowDate;
            firstTimeWrapper[0] = nowTime;
            SharedPreferencesHelper.setValue(KEY_FIRST_VERSION_CODE, firstCodeWrapper[0]);
            SharedPreferencesHelper.setValue(KEY_FIRST_VERSION_NAME, firstNameWrapper[0]);
            SharedPreferencesHelper.setValue(KEY_FIRST_DATE, firstDateWrapper[0]);
            SharedPreferencesHelper.setValue(KEY_FIRST_TIME, firstTimeWrapper[0]);
            SharedPreferencesHelper.setValue(KEY_FIRST_CHANNEL, firstChannelWrapper[0]);
            SharedPreferencesHelper.setValue(KEY_UUID, uuidWrapper[0]);
        }
        // Fields are assigned only after the saved or newly set values are settled, so the getters
        // see one consistent set.
        firstVerCode = firstCodeWrapper[0];
        firstVerName = firstNameWrapper[0];
        firstTime = firstTimeWrapper[0];
        firstDate = firstDateWrapper[0];
        firstChannel = firstChannelWrapper[0];
        uuid = uuidWrapper[0];
    }

    public int getFirstVerCode() {
        return firstVerCode;
    }

    public Long getFirstTime() {
        return firstTime;
    }

    public int getNowVerCode() {
        return nowVerCode;
    }

    public String getFirstChannel() {
        return firstChannel;
    }

    public String getNowChannel() {
        // Taken live from IxtafenCore and not stored, so it can differ from the saved first
        // channel.
        return IxtafenCore.getChannel();
    }

    public String getNowVerName() {
        return nowVerName;
    }

    public String getFirstDate() {
        return firstDate;
    }

    public String getFirstVerName() {
        return firstVerName;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isFirstStart() {
        return isFirstStart;
    }

    public int getDays() {
        long startStamp = dateToStamp(firstDate);
        long dis = System.currentTimeMillis() - startStamp;
        // Integer division truncates, so 3 days and 5 hours since the first date gives 3. An
        // unparsable date makes startStamp 0, and the count then runs from the epoch.
        return (int) (dis / 1000 / 60 / 60 / 24);
    }

    private static String getDate() {
        Date date = new Date();
        // The pattern applied next replaces the MEDIUM style, and Locale.ENGLISH keeps the digits
        // and format the same on any device; the date is taken in the default time zone.
        SimpleDateFormat df = (SimpleDateFormat) DateFormat
                .getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH);
        df.applyPattern("yyyy-MM-dd");
        return df.format(date);
    }

    private static long dateToStamp(String s) {
        SimpleDateFormat df = (SimpleDateFormat) DateFormat
                .getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH);
        df.applyPattern("yyyy-MM-dd");
        try {
            // The parsed value is midnight of that date in the default time zone; a
            // ParseException, such as one on an empty string, falls through to 0.
            Date date = df.parse(s);
            if (date != null) {
                return date.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
