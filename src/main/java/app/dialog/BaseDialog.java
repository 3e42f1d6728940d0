/*
 * Wraps a NoAnimDialog in a full-window, transparent, immersive popup whose content a subclass
 * builds. The constructor configures the window and then calls the overridable hooks
 * createContentView, isCanceledOnTouchOutside and isCancelable, so those run before any subclass
 * constructor body or field initializer. The activity is held only through a weak reference. show
 * and dismiss check the dialog first, and setDismissListener routes the dialog's dismiss event to
 * a DismissListener.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valdarix.adjh.nearme.gamecenter.R;

import java.lang.ref.WeakReference;

public abstract class BaseDialog {

    public NoAnimDialog dialog;
    /**
     * Weak so the dialog does not keep the activity alive; getActivity returns null once the
     * activity has been collected.
     */
    protected WeakReference<Activity> activityRef;
    private BaseDialog.DismissListener dismissListener;

    public BaseDialog(Activity activity) {
        // Assigned before the view is created, so getActivity already works inside createView and
        // the hooks it calls.
        activityRef = new WeakReference<>(activity);
        dialog = new NoAnimDialog(activity);
        Window window = dialog.getWindow();
        // Must precede setContentView below; Android throws if a window feature is requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // In the default branch the window fills the screen and draws behind a transparent status
        // bar on API 21+. On API 28+ it also extends into short-edge display cutouts.
        if (this.shouldFullScreen()) {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            if (sdkInt >= 28) {
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }

            window.setWindowAnimations(R.style.DBTPageNoQuitAnimation);
        } else {
            DialogConfig config = this.createConfig();
            config.getCode();
        }

        window.setAttributes(attributes);
        dialog.setContentView(this.createContentView(activity));
        dialog.setCanceledOnTouchOutside(this.isCanceledOnTouchOutside());
        dialog.setCancelable(this.isCancelable());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.hideSystemUi(window.getDecorView());
    }

    private void hideSystemUi(View view) {
        // On API 19+, sticky immersive mode hides the status and navigation bars, which reappear
        // briefly on a swipe, while the layout flags keep content sized as if the bars were
        // absent.
        if (Build.VERSION.SDK_INT >= 19) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

    }

    protected boolean isCancelable() {
        return false;
    }

    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    public void dismiss() {
        NoAnimDialog current = dialog;
        if (current != null) {
            current.dismiss();
        }

    }

    protected Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    protected abstract DialogConfig createConfig();

    protected boolean shouldFullScreen() {
        return true;
    }

    protected View createContentView(Context context) {
        return createView(context);
    }

    public abstract View createView(Context context);

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BaseDialog.this.dismissListener.onDismiss();
            }
        });
    }

    public void show() {
        NoAnimDialog current = dialog;
        if (current != null && !current.isShowing()) {
            dialog.show();
        }

    }

    public static final class DialogConfig {
        public int getCode() {
            throw null;
        }
    }

    public interface DismissListener {
        void onDismiss();
    }




}
