package com.ixtafen.feedback.internal;

import android.content.Context;
import android.view.Window;

public final class Helper {

    public static boolean isSW600dp(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getAppScreenHeight(Window window) {
        return window.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
