// Stand-in for the maker's privacy dialog (not available; written from its callers in this
// project). It shows a message with a privacy policy link and a terms link; the caller may rework
// the link spans before it is shown.
package com.ixtafen.policy.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

public class PrivatePolicyDialog {

    public interface SpanCallback {
        void replace(SpannableStringBuilder spanBuilder);
    }

    public static class Builder {
        private final Context context;
        private final SpannableStringBuilder message = new SpannableStringBuilder();

        public Builder(Context context) {
            this.context = context;
            message.append("Please read our ");
            link("Privacy Policy", "https://policy.ixtafen.com/private");
            message.append(" and ");
            link("Terms of Service", "https://policy.ixtafen.com/terms");
            message.append(".");
        }

        private void link(String text, String url) {
            int start = message.length();
            message.append(text);
            message.setSpan(new URLSpan(url), start, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        public Builder replaceURLSpan(SpanCallback callback) {
            callback.replace(message);
            return this;
        }

        public AlertDialog show() {
            TextView text = new TextView(context);
            text.setText(message);
            text.setMovementMethod(LinkMovementMethod.getInstance());
            return new AlertDialog.Builder(context)
                    .setTitle("Privacy")
                    .setView(text)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
