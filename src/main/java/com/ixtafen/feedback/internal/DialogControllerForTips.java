package com.ixtafen.feedback.internal;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.Feedback;
import com.ixtafen.feedback.FeedbackLifecycleFragment;
import com.ixtafen.feedback.FeedbackTipsDialog;

/**
 * 发送后的提示：一个按钮关闭它
 */
public class DialogControllerForTips {
    private final FeedbackTipsDialog dialog;
    private final FeedbackLifecycleFragment fragment;

    public DialogControllerForTips(FeedbackTipsDialog dialog, String verName, String appId, FeedbackLifecycleFragment fragment,
                                   Feedback.Settings settings, Feedback.Listener listener) {
        this.dialog = dialog;
        this.fragment = fragment;
        fragment.register(dialog);
        dialog.findViewById(R.id.feedback_tips_ok).setOnClickListener(v -> dialog.dismiss());
    }

    public void onDestroy() {
        fragment.unregister(dialog);
    }
}
