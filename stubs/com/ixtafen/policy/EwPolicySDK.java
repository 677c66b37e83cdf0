// Stand-in for the maker's policy SDK (not available; written from its callers in this project).
// It builds the privacy policy or terms page from the values it is given and shows a plain
// no-network dialog.
package com.ixtafen.policy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;

public class EwPolicySDK {

    public enum PolicyAccount {
        GP_IXTAFEN, MAINLAND_CHINA
    }

    public static PolicyContentBuilder createPolicyContent(Context context) {
        return new PolicyContentBuilder();
    }

    public static NetworkDialogBuilder networkDialogBuilder(Activity activity) {
        return new NetworkDialogBuilder(activity);
    }

    public static class PolicyContentBuilder {
        private int contentType = 1;
        private PolicyAccount account = PolicyAccount.GP_IXTAFEN;
        private String customAccount;
        private String customEmail;
        private boolean mainland;

        /** 1 privacy policy, 2 terms of service */
        public PolicyContentBuilder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public PolicyContentBuilder setPolicyAccount(PolicyAccount account) {
            this.account = account;
            return this;
        }

        public PolicyContentBuilder setCustomPolicyAccount(String account, String email, boolean isMainland) {
            this.customAccount = account;
            this.customEmail = email;
            this.mainland = isMainland;
            return this;
        }

        public String create() {
            String title = contentType == 1 ? "Privacy Policy" : "Terms of Service";
            String owner = customAccount != null ? customAccount : account.name();
            StringBuilder html = new StringBuilder("<html><body><h1>").append(title).append("</h1>")
                    .append("<p>account: ").append(Html.escapeHtml(owner)).append("</p>")
                    .append("<p>region: ").append(account == PolicyAccount.MAINLAND_CHINA || mainland ? "mainland" : "overseas").append("</p>");
            if (customEmail != null) {
                html.append("<p>contact: ").append(Html.escapeHtml(customEmail)).append("</p>");
            }
            return html.append("</body></html>").toString();
        }
    }

    public static class NetworkDialogBuilder {
        private final Activity activity;

        NetworkDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public AlertDialog show() {
            return new AlertDialog.Builder(activity)
                    .setMessage("No network connection. Please check your network and try again.")
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
