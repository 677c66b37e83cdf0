/*
 * Builds the main feedback dialog, which the user cannot cancel. It picks a padding set by screen
 * class and sizes its window by screen class and orientation. It then hands the view to a
 * DialogControllerForMain created in onCreate. The dialog registers itself as its own dismiss
 * listener, and onDismiss releases that same controller. In landscape, a screen no taller than the
 * 420 cap marks the controller as full screen.
 */
package com.ixtafen.feedback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.internal.DialogControllerForMain;
import com.ixtafen.feedback.internal.Helper;

public final class FeedbackDialog extends Dialog implements DialogInterface.OnDismissListener {

    private final String verName;
    private final String appId;
    private final FeedbackLifecycleFragment fragment;
    private final Feedback.Settings settings;
    private final Feedback.Listener listener;
    private DialogControllerForMain controller;


    FeedbackDialog(Context context, String verName, String appId, Feedback.Settings settings,
                   FeedbackLifecycleFragment fragment, Feedback.Listener listener) {
        super(context, settings.themeId);
        this.settings = settings;
        this.verName = verName;
        this.appId = appId;
        this.fragment = fragment;
        this.listener = listener;
        // Neither outside taps nor the back key close the dialog, so it ends only through a
        // dismiss call, which reaches onDismiss via the listener set next.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setOnDismissListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_dialog);
        Window window = getWindow();
        // Without a window the method stops here, leaving padding, size and the controller unset.
        if (window == null) {
            return;
        }
        boolean sw600dp = Helper.isSW600dp(getContext());
        Margin paddings;
        if (!sw600dp) {
            paddings = settings.paddings;
        } else {
            paddings = settings.sw600dpPaddings;
        }
        ViewGroup layout = findViewById(R.id.feedback_root_layout);
        layout.setPadding(
                Helper.dip2px(getContext(), paddings.left),
                Helper.dip2px(getContext(), paddings.top),
                Helper.dip2px(getContext(), paddings.right),
                Helper.dip2px(getContext(), paddings.bottom)
        );

        // Width is the base plus horizontal padding, capped per screen class, then passed through
        // Helper.dip2px. For example, phone paddings of 10 and 10 give min(320, 310) = 310, while
        // 20 and 20 give 330, which is capped to 320.
        int width;
        if (sw600dp) {
            width = Math.min(380, (int) (350f + paddings.left + paddings.right));
        } else {
            width = Math.min(320, (int) (290f + paddings.left + paddings.right));
        }
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        boolean isFullScreen = false;
        Configuration configuration = getContext().getResources().getConfiguration();
        // Landscape overrides the width with a 400 base and a 420 cap. It compares the app screen
        // height with 420 passed through Helper.dip2px: a taller screen caps the height at that
        // value, while a shorter one keeps WRAP_CONTENT and tells the controller it is full
        // screen.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = Math.min(420, (int) (400f + paddings.left + paddings.right));
            int screenHeight = Helper.getAppScreenHeight(window);
            int maxHeight = Helper.dip2px(getContext(), 420f);
            if (screenHeight > maxHeight) {
                height = maxHeight;
            }
            if (screenHeight <= maxHeight) {
                isFullScreen = true;
            }
        }
        controller = new DialogControllerForMain(this, verName, appId, fragment, settings, listener, isFullScreen);
        window.setLayout(Helper.dip2px(getContext(), width), height);
        // API 21 and later remove the window background, and older versions get a transparent
        // ColorDrawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setBackgroundDrawable(null);
        } else {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (settings.debug) {
            View debug = findViewById(R.id.feedback_debug_view);
            debug.setBackgroundResource(R.drawable.feedabck_debug_border);
            debug.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        controller.onDestroy();
    }
}
