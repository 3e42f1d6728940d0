/*
 * Builds a full-screen, title-less dialog on an activity and leaves its content, cancel rules and
 * availability to subclasses. The constructor first sets up the window. setContent then calls the
 * subclass's inflateView before the subclass constructor body runs, and the cancel hooks and
 * immersive flags are applied last. The activity is held weakly, and showing, dismissing and the
 * dismiss callback all act on the single ThemedDialog made here.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorlatra.common.privacyv2.R;

import java.lang.ref.WeakReference;

abstract public class BaseAlertDialog {

    private DismissListener dismissListener;
    public ThemedDialog dialog;
    /**
     * Weak so the dialog does not keep the activity alive; once the activity is collected,
     * getActivity returns null.
     */
    protected WeakReference<Activity> activityRef;


    public BaseAlertDialog(Activity activity) {
        activityRef = new WeakReference<>(activity);

        ThemedDialog dialog = new ThemedDialog(activity);
        this.dialog = dialog;
        Window window = dialog.getWindow();
        // Must come before setContent, because Android rejects window features requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        final WindowManager.LayoutParams lp = window.getAttributes();
        if (!isAvailable()) {
            createConfig().getTheme();
            throw null;
        }
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }

        // On API 28 and up, content may extend into a display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= 28) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setWindowAnimations(R.style.privacy_dialog_style);
        window.setAttributes(lp);

        // activityRef must already be set because setContent reads it; the caller still holds the
        // activity, so the reference is not yet cleared.
        setContent(dialog);

        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        dialog.setCancelable(isCancelableOnBack());
        // Removes the dialog's default window background so only the inflated content draws.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Hide the system bars
        applyFullscreenFlags(window.getDecorView());

    }

    /**
     * Sticky immersive mode keeps the status and navigation bars hidden and shows them briefly on
     * a swipe; the layout flags keep content laid out behind them.
     */
    private void applyFullscreenFlags(View decorView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            decorView.setSystemUiVisibility(flags);
        }
    }

    private void setContent(ThemedDialog dialog) {
        dialog.setContentView(createContentView(activityRef.get()));
    }

    abstract protected boolean isCancelableOnBack();

    abstract protected boolean isCanceledOnTouchOutside();


    public void dismissDialog() {
        if (dialog != null) dialog.dismiss();
    }

    protected Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    abstract protected AlertConfig createConfig();

    abstract public boolean isAvailable();

    protected View createContentView(Context context) {
        return inflateView(context);
    }

    abstract public View inflateView(Context context);

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Replaces any earlier OnDismissListener on the dialog; the stored callback is read at dismiss
     * time.
     */
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BaseAlertDialog.this.dismissListener.onDismiss();
            }
        });
    }


    /**
     * Calls made while the dialog is already showing are ignored.
     */
    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) dialog.show();
    }

    public final static class AlertConfig {
        public int getTheme() {
            throw null;
        }
    }

}
