package com.ixtafen.feedback.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存未发送的反馈内容（草稿），以便下次打开时恢复
 */
public final class FeedbackInstance {
    private static final FeedbackInstance INST = new FeedbackInstance();
    private static final String KEY_CONTENT = "content";
    private SharedPreferences prefs;

    public static FeedbackInstance getInst() {
        return INST;
    }

    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ixtafen-feedback", Context.MODE_PRIVATE);
    }

    public String getContent() {
        return prefs.getString(KEY_CONTENT, "");
    }

    public void setContent(String content) {
        prefs.edit().putString(KEY_CONTENT, content).apply();
    }

    public boolean hasContent() {
        return !getContent().isEmpty();
    }

    public void cleanContent() {
        prefs.edit().remove(KEY_CONTENT).apply();
    }
}
