package com.ixtafen.feedback.internal;

import android.widget.EditText;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.FeedbackInAppDialog;

/**
 * 内购反馈表单：确认时把订单号交回主表单发送
 */
public class DialogControllerForInApp {
    private final FeedbackInAppDialog dialog;

    public DialogControllerForInApp(FeedbackInAppDialog dialog, DialogControllerForMain parent) {
        this.dialog = dialog;
        EditText orderId = dialog.findViewById(R.id.feedback_order_id);
        dialog.findViewById(R.id.feedback_confirm).setOnClickListener(v -> {
            dialog.dismiss();
            parent.send(orderId.getText().toString().trim());
        });
    }

    public void onDestroy() {
        dialog.findViewById(R.id.feedback_confirm).setOnClickListener(null);
    }
}
