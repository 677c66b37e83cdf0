package com.ixtafen.feedback.internal;

import android.view.ViewGroup;
import android.widget.EditText;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.Feedback;
import com.ixtafen.feedback.FeedbackDialog;
import com.ixtafen.feedback.FeedbackInAppDialog;
import com.ixtafen.feedback.FeedbackLifecycleFragment;
import com.ixtafen.feedback.FeedbackTipsDialog;

/**
 * 反馈主表单：内容保存在FeedbackInstance中；发送时交给Listener并清除草稿，关闭时保留草稿
 */
public class DialogControllerForMain {
    private final FeedbackDialog dialog;
    private final String verName;
    private final String appId;
    private final FeedbackLifecycleFragment fragment;
    private final Feedback.Settings settings;
    private final Feedback.Listener listener;
    private final EditText content;
    private boolean sent = false;

    public DialogControllerForMain(FeedbackDialog dialog, String verName, String appId, FeedbackLifecycleFragment fragment,
                                   Feedback.Settings settings, Feedback.Listener listener, boolean isFullScreen) {
        this.dialog = dialog;
        this.verName = verName;
        this.appId = appId;
        this.fragment = fragment;
        this.settings = settings;
        this.listener = listener;
        fragment.register(dialog);
        content = dialog.findViewById(R.id.feedback_content);
        content.setText(FeedbackInstance.getInst().getContent());
        dialog.findViewById(R.id.feedback_send).setOnClickListener(v -> send(null));
        dialog.findViewById(R.id.feedback_close).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.feedback_in_app).setOnClickListener(v ->
                new FeedbackInAppDialog(dialog.getContext(), this, settings).show());
        if (isFullScreen) {
            ViewGroup root = dialog.findViewById(R.id.feedback_root_layout);
            root.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * 内容为空时什么也不做；orderId来自内购反馈表单
     */
    public void send(String orderId) {
        String text = content.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        listener.onFeedback(text, orderId, verName, appId);
        sent = true;
        FeedbackInstance.getInst().cleanContent();
        dialog.dismiss();
        new FeedbackTipsDialog(dialog.getContext(), verName, appId, settings, fragment, listener).show();
    }

    public void onDestroy() {
        fragment.unregister(dialog);
        if (!sent) {
            FeedbackInstance.getInst().setContent(content.getText().toString());
        }
    }
}
