/*
 * Builds the tips variant of the feedback dialog, which the user cannot cancel and which is padded
 * and sized by screen class and orientation. A DialogControllerForTips is created in onCreate and
 * released in onDismiss, which the dialog registers as its own dismiss listener. The dialog passes
 * the version name, app id, lifecycle fragment, settings and listener on to that controller.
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
import com.ixtafen.feedback.internal.DialogControllerForTips;
import com.ixtafen.feedback.internal.Helper;

public class FeedbackTipsDialog extends Dialog implements DialogInterface.OnDismissListener {

    private final String verName;
    private final String appId;
    private final FeedbackLifecycleFragment fragment;
    private final Feedback.Settings settings;
    private final Feedback.Listener listener;
    private DialogControllerForTips controller;

    public FeedbackTipsDialog(Context context, String verName, String appId, Feedback.Settings settings,
                              FeedbackLifecycleFragment fragment, Feedback.Listener listener) {
        super(context, settings.themeId);
        this.settings = settings;
        this.verName = verName;
        this.appId = appId;
        this.fragment = fragment;
        this.listener = listener;
        // The back key and outside taps are both blocked, so dismissal comes only from an explicit
        // dismiss call.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setOnDismissListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_tips_dialog);
        Window window = getWindow();
        // A missing window ends onCreate before the controller is built.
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


        // Width is the base plus left and right padding, capped, then passed through
        // Helper.dip2px. For example, phone paddings of 12 and 12 give min(320, 314) = 314.
        int width;
        if (sw600dp) {
            width = Math.min(380, (int) (350f + paddings.left + paddings.right));
        } else {
            width = Math.min(320, (int) (290f + paddings.left + paddings.right));
        }
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        Configuration configuration = getContext().getResources().getConfiguration();
        // In landscape the width moves to a 400 base capped at 420. The height is capped at 420
        // passed through Helper.dip2px only when the app screen is taller than that. A shorter
        // screen keeps WRAP_CONTENT, and no full-screen flag is passed as it is for the main
        // dialog.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = Math.min(420, (int) (400f + paddings.left + paddings.right));
            int screenHeight = Helper.getAppScreenHeight(window);
            int maxHeight = Helper.dip2px(getContext(), 420f);
            if (screenHeight > maxHeight) {
                height = maxHeight;
            }
        }

        controller = new DialogControllerForTips(this, verName, appId, fragment, settings, listener);
        window.setLayout(Helper.dip2px(getContext(), width), height);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setBackgroundDrawable(null);
        } else {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Debug settings reveal the debug view with its border drawable.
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
