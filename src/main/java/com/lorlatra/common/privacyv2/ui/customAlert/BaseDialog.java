/*
 * Adds nothing to Dialog; it only gives subclasses the one constructor, which takes a Context.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Plain Dialog under the themed dialogs of the privacy pages.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(@NonNull Context context) {
        super(context);
    }
}
