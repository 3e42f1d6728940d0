/*
 * Builds one AlertDialog at construction and shows it on demand, with a title, a message naming
 * the level and a button without a click handler, which still closes the dialog.
 */
package com.weltaria.common.eligibleage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.weltaria.common.R;

/**
 * The age-rating notice: the age badge and the age the game suits, closed by its button or the
 * back key.
 */
public class EligibleAgeAlert {

    public interface OnEligibleDismissListener {
        void onEligibleDismiss();
    }

    private final AlertDialog dialog;

    public EligibleAgeAlert(Activity activity, int level, final OnEligibleDismissListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("适龄提示")
                .setMessage("本游戏适合" + level + "周岁以上的用户使用。请合理安排游戏时间，注意劳逸结合。")
                .setPositiveButton("知道了", null);
        // Only 8, 12 and 16 have a badge; any other level, 0 included, shows the dialog without an
        // icon.
        if (level == 8) {
            builder.setIcon(R.mipmap.privacy_common_img_age08);
        } else if (level == 12) {
            builder.setIcon(R.mipmap.privacy_common_img_age12);
        } else if (level == 16) {
            builder.setIcon(R.mipmap.privacy_common_img_age16);
        }
        dialog = builder.create();
        // The dismiss listener fires on every close, by button, back key or otherwise, so the
        // callback hears each dismissal.
        if (listener != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    listener.onEligibleDismiss();
                }
            });
        }
    }

    public void show() {
        dialog.show();
    }
}
