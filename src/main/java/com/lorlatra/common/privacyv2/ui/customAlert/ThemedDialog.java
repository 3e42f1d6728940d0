/*
 * Dialog that clears its window animation style once it gains focus, so a style set before showing
 * applies only until then.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import android.content.Context;

import androidx.annotation.NonNull;

public class ThemedDialog extends BaseDialog {
    public ThemedDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            this.getWindow().setWindowAnimations(0);
        }
    }
}
