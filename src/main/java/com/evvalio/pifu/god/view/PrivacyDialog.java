package com.evvalio.pifu.god.view;

import android.app.Activity;
import android.app.Dialog;

import com.evvalio.pifu.god.R;
import com.evvalio.pifu.god.util.SharedPreferencesUtils;

/**
 * The privacy consent asked at the first start; an agreement is remembered.
 */
public class PrivacyDialog {

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    /** Shows the consent unless it was agreed to before; false when nothing is shown. */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        SharedPreferencesUtils preferences = new SharedPreferencesUtils(activity, "privacy");
        // Only the exact "1" counts. A missing value reads as empty, so the dialog shows.
        if ("1".equals(preferences.getValue("agreed", ""))) {
            return false;
        }
        Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_privacy);
        // Back presses and taps outside cannot skip the choice.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.qtv_agree).setOnClickListener(v -> {
            preferences.putValue("agreed", "1");
            dialog.dismiss();
            listener.onPositiveClick();
        });
        dialog.findViewById(R.id.qtv_disagree).setOnClickListener(v -> {
            // Disagreeing stores nothing, so the next call shows the dialog again.
            dialog.dismiss();
            listener.onNegtiveClick();
        });
        dialog.show();
        return true;
    }
}
