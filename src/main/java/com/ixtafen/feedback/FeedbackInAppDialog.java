/*
 * Shows a secondary feedback dialog, which the user cannot cancel, tied to a parent
 * DialogControllerForMain. It passes that parent to a DialogControllerForInApp built in onCreate
 * and released in onDismiss. Padding and width follow the same rules as the main dialog, but the
 * height wraps its content, with no landscape cap.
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
import android.view.ViewGroup;
import android.view.Window;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.internal.DialogControllerForInApp;
import com.ixtafen.feedback.internal.DialogControllerForMain;
import com.ixtafen.feedback.internal.Helper;

public class FeedbackInAppDialog extends Dialog implements DialogInterface.OnDismissListener {

    private final DialogControllerForMain parentController;
    private DialogControllerForInApp controller;
    private final Feedback.Settings settings;

    public FeedbackInAppDialog(Context context, DialogControllerForMain controller, Feedback.Settings settings) {
        super(context, settings.themeId);
        this.parentController = controller;
        this.settings = settings;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setOnDismissListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_in_app_dialog);
        // The controller is built before the window check, so it exists whenever onCreate has run,
        // even if the window is missing.
        controller = new DialogControllerForInApp(this, parentController);
        Window window = getWindow();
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

        // The root layout's own height is forced to WRAP_CONTENT, so it wraps its content just as
        // the window set below does.
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layout.setLayoutParams(params);

        // Width is the base plus left and right padding, capped at 380 on sw600dp screens and 320
        // otherwise. For example, paddings of 16 and 16 on a phone give min(320, 322) = 320.
        int width;
        if (sw600dp) {
            width = Math.min(380, (int) (350f + paddings.left + paddings.right));
        } else {
            width = Math.min(320, (int) (290f + paddings.left + paddings.right));
        }
        Configuration configuration = getContext().getResources().getConfiguration();
        // Landscape only widens the dialog, to a 400 base capped at 420; unlike the main dialog,
        // its height is not limited.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = Math.min(420, (int) (400f + paddings.left + paddings.right));
        }
        window.setLayout(Helper.dip2px(getContext(), width), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setBackgroundDrawable(null);
        } else {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        controller.onDestroy();
    }
}
