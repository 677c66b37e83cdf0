package com.ixtafen.feedback;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.internal.FeedbackInstance;

/**
 * 反馈入口：有未发送的草稿时先显示恢复对话框，否则直接显示反馈对话框
 */
public final class Feedback {
    private static final String FRAGMENT_TAG = "ixtafen_feedback_lifecycle";

    public static void show(Activity activity, String appId, Settings settings, Listener listener) {
        String verName = "";
        try {
            verName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        FragmentManager manager = activity.getFragmentManager();
        FeedbackLifecycleFragment fragment = (FeedbackLifecycleFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new FeedbackLifecycleFragment();
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
        FeedbackInstance.getInst().init(activity);
        final String name = verName;
        final FeedbackLifecycleFragment lifecycle = fragment;
        if (FeedbackInstance.getInst().hasContent()) {
            new FeedbackRecoveryDialog(activity, settings, view ->
                    new FeedbackDialog(activity, name, appId, settings, lifecycle, listener).show()).show();
        } else {
            new FeedbackDialog(activity, name, appId, settings, lifecycle, listener).show();
        }
    }

    /**
     * 对话框的主题、边距（dp）与调试边框
     */
    public static class Settings {
        public int themeId = R.style.FeedbackDialog;
        public Margin paddings = new Margin(20f, 20f, 20f, 20f);
        public Margin sw600dpPaddings = new Margin(20f, 20f, 20f, 20f);
        public boolean debug = false;
    }

    /**
     * 收到用户发送的反馈；orderId只在内购反馈时不为null
     */
    public interface Listener {
        void onFeedback(String content, String orderId, String verName, String appId);
    }
}
