package com.ixtafen.lib.core.tools;

import com.google.gson.Gson;

/**
 * 共享的Gson实例
 */
public class GsonCache {
    private static final Gson GSON = new Gson();

    public static Gson get() {
        return GSON;
    }
}
