/*
 * Stores typed values in the private "ixtafen-sdk" preferences file behind an in-memory map.
 * Writers update the map at once and hand the commit to SdkThreadPool.run. Readers return the
 * map's entry and go to the file only on a miss, then cache what they read. init must run before
 * any read or write, because every file access goes through the field it sets.
 */
package com.ixtafen.lib.core.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * SP存储辅助类
 */
public class SharedPreferencesHelper {
    private static SharedPreferences shared;

    /**
     * Holds one entry per key whatever its type, so reading a key with a getter of a different
     * type than the cached value throws ClassCastException at the cast.
     */
    private static final Map<String, Object> cacheMap = new HashMap<>();

    public static void init(Context context) {
        shared = context.getSharedPreferences("ixtafen-sdk", Context.MODE_PRIVATE);
    }

    public static void setValue(String key, String value) {
        // The cache is updated before the write is queued, so a read right after setValue sees the
        // new value even if the commit has not run yet.
        setCacheValue(key, value);
        runOnThread(() -> {
            SharedPreferences.Editor editor = shared.edit();
            editor.putString(key, value);
            editor.commit();
        });
    }

    public static void setValue(String key, float value) {
        setCacheValue(key, value);
        runOnThread(() -> {
            SharedPreferences.Editor editor = shared.edit();
            editor.putFloat(key, value);
            editor.commit();
        });
    }

    public static void setValue(String key, long value) {
        setCacheValue(key, value);
        runOnThread(() -> {
            SharedPreferences.Editor editor = shared.edit();
            editor.putLong(key, value);
            editor.commit();
        });
    }

    public static void setValue(String key, boolean value) {
        setCacheValue(key, value);
        runOnThread(() -> {
            SharedPreferences.Editor editor = shared.edit();
            editor.putBoolean(key, value);
            editor.commit();
        });
    }

    public static void setValue(String key, int value) {
        setCacheValue(key, value);
        runOnThread(() -> {
            SharedPreferences.Editor editor = shared.edit();
            editor.putInt(key, value);
            editor.commit();
        });
    }

    /**
     * A null value removes the entry, so the next read goes back to the file; only the String
     * overloads can pass null.
     */
    private static void setCacheValue(String key, Object value){
        if (value != null){
            cacheMap.put(key,value);
        } else {
            cacheMap.remove(key);
        }
    }

    private static void runOnThread(Runnable run){
        SdkThreadPool.run(run);
    }

    private static Object getCacheValue(String key){
        return cacheMap.get(key);
    }

    public static String getValue(String key, String def) {
        Object cache = getCacheValue(key);
        if (cache == null) {
            // With nothing stored and a null def, nothing is cached, so each such call reads the
            // file again and returns null.
            cache = shared.getString(key, def);
            setCacheValue(key, cache);
        }
        return (String) cache;
    }

    public static boolean getValue(String key, boolean def) {
        Object cache = getCacheValue(key);
        if (cache == null) {
            cache = shared.getBoolean(key, def);
            setCacheValue(key, cache);
        }
        return (boolean) cache;
    }

    public static float getValue(String key, float def) {
        Object cache = getCacheValue(key);
        if (cache == null) {
            cache = shared.getFloat(key, def);
            setCacheValue(key, cache);
        }
        return (float) cache;
    }

    public static int getValue(String key, int def) {
        Object cache = getCacheValue(key);
        if (cache == null) {
            // On a miss, the stored value or def is cached. For example, with nothing stored,
            // getValue("k", 5) caches 5, and a later getValue("k", 9) returns 5 without reading
            // the file.
            cache = shared.getInt(key, def);
            setCacheValue(key, cache);
        }
        return (int) cache;
    }

    public static long getValue(String key, long def) {
        Object cache = getCacheValue(key);
        if (cache == null) {
            cache = shared.getLong(key, def);
            setCacheValue(key, cache);
        }
        return (long) cache;
    }


}
