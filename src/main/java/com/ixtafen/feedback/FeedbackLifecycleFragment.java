package com.ixtafen.feedback;

import android.app.Dialog;
import android.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 挂在宿主Activity上的无界面Fragment：Activity销毁时关闭仍打开的反馈对话框
 */
public class FeedbackLifecycleFragment extends Fragment {
    private final List<Dialog> dialogs = new ArrayList<>();

    public void register(Dialog dialog) {
        dialogs.add(dialog);
    }

    public void unregister(Dialog dialog) {
        dialogs.remove(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Dialog dialog : new ArrayList<>(dialogs)) {
            dialog.dismiss();
        }
        dialogs.clear();
    }
}
