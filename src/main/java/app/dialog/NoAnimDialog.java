/*
 * Once the window gains focus, its animation style is set to 0, replacing any style set earlier,
 * so later window transitions such as dismissal use none.
 */
package app.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lorlatra.common.privacyv2.ui.customAlert.ThemedDialog;

public class NoAnimDialog extends ThemedDialog {
    public NoAnimDialog(@NonNull Context context) {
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
