/*
 * Builds a ThemedDialog as a full-screen, undimmed, transparent popup whose content view comes
 * from a subclass through createView. The constructor configures the window, then calls
 * createContentView and the two abstract cancel flags. Subclasses must therefore answer these
 * without their own fields, which are not yet set. show and dismiss check the dialog first, and
 * setDismissListener forwards the dialog's dismiss event.
 */
package app.privacy.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorlatra.common.privacyv2.R;
import com.lorlatra.common.privacyv2.ui.customAlert.ThemedDialog;

import java.lang.ref.WeakReference;

/**
 * 隐私弹窗基类
 */
public abstract class PrivacyDialog {

    protected ThemedDialog dialog;
    /**
     * Weak so the popup does not keep the activity alive; getActivity yields null once the
     * activity is collected.
     */
    protected WeakReference<Activity> activityRef;
    private DismissListener dismissListener;

    public PrivacyDialog(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        dialog = new ThemedDialog(activity);
        Window window = dialog.getWindow();
        // Has to come before setContentView; Android throws if a window feature is requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.setWindowAnimations(R.style.privacy_dialog_style);

        WindowManager.LayoutParams lp = window.getAttributes();
        // Both dimensions fill the screen, and on API 28+ the layout extends into short-edge
        // display cutouts.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        if (Build.VERSION.SDK_INT >= 28/* Build.VERSION_CODES.P */) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(lp);
        // A dim amount of 0 leaves whatever is behind the popup at full brightness.
        window.setDimAmount(0);
        dialog.setContentView(createContentView(activity));
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        dialog.setCancelable(isCancelable());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        hideSystemUi(window.getDecorView());
    }

    private void hideSystemUi(View rootView) {
        if (Build.VERSION.SDK_INT >= 19/* Build.VERSION_CODES.KITKAT */) {
            // 隐藏各种导航条,状态栏,方便做成沉浸式的app
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    protected abstract boolean isCancelable();

    protected abstract boolean isCanceledOnTouchOutside();

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 获取Activity
     */
    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * 创建contentView
     */
    protected View createContentView(Context context) {
        return createView(context);
    }

    /**
     * 创建View
     *
     * @param context 上下文
     * @return 弹窗View
     */
    public abstract View createView(Context context);

    /**
     * An inner, not static, class, so creating one needs an enclosing PrivacyDialog instance; it
     * holds a width and height pair.
     */
    public final class Dimensions {
        private final int width;
        private final int height;

        public Dimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }

    /**
     * Replaces any earlier listener; the dialog's callback reads the field when the dismiss
     * happens, so the latest listener is the one called.
     */
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PrivacyDialog.this.dismissListener.onDismiss();

            }
        });
    }


    /**
     * Calling show on a dialog that is already visible does nothing.
     */
    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public interface DismissListener {
        void onDismiss();
    }
}
