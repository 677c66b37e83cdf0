/*
 * Shows a recovery dialog with two buttons, recreate and import, which the user cannot cancel. It
 * is sized like the other feedback dialogs but has no landscape rule. Each click closes the dialog
 * and hands the clicked view to the caller's listener, and recreate first clears the stored
 * feedback content through FeedbackInstance.
 */
package com.ixtafen.feedback;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.internal.FeedbackInstance;
import com.ixtafen.feedback.internal.Helper;

public final class FeedbackRecoveryDialog extends Dialog implements View.OnClickListener {
    private final Feedback.Settings settings;
    private final View.OnClickListener listener;

    FeedbackRecoveryDialog(Context context, Feedback.Settings settings, View.OnClickListener listener) {
        super(context, settings.themeId);
        this.settings = settings;
        this.listener = listener;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_recovery_dialog);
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
        // Both buttons are wired before the window check, so they respond even when sizing is
        // skipped.
        findViewById(R.id.feedback_recreate).setOnClickListener(this);
        findViewById(R.id.feedback_import).setOnClickListener(this);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Width is the base plus horizontal padding, capped per screen class. For example, tablet
        // paddings of 24 and 24 give min(380, 398) = 380.
        int width;
        if (sw600dp) {
            width = Math.min(380, (int) (350f + paddings.left + paddings.right));
        } else {
            width = Math.min(320, (int) (290f + paddings.left + paddings.right));
        }
        window.setLayout(Helper.dip2px(getContext(), width), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setBackgroundDrawable(null);
        } else {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // With debug settings on, the debug view gets its border drawable and is made visible.
        if (settings.debug) {
            View debug = findViewById(R.id.feedback_debug_view);
            debug.setBackgroundResource(R.drawable.feedabck_debug_border);
            debug.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Content is cleared before dismiss and before the listener runs, so on recreate the
        // listener sees the emptied state, while import leaves it as is. The listener can tell the
        // two buttons apart by the view id.
        if (view.getId() == R.id.feedback_recreate) {
            FeedbackInstance.getInst().cleanContent();
        }
        dismiss();
        listener.onClick(view);
    }
}
