/*
 * Supplies content from a layout resource and forwards dismissal to the listener's viewDismiss.
 * The base constructor calls getLayoutId and inflateView before this constructor assigns listener.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

/**
 * 用于处理按钮事件
 */
abstract public class InflatedAlertDialog extends BaseAlertDialog {

    protected ActionListener listener;


    public InflatedAlertDialog(Context context, ActionListener listener) {
        // The context must be an Activity, or the cast throws.
        super((Activity) context);
        this.listener = listener;
        setDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                InflatedAlertDialog.this.listener.viewDismiss();
            }
        });

        // Runs after the content exists and listener is set, but before any subclass constructor
        // body.
        onSetup();
    }


    protected void onSetup() {
    }

    abstract protected int getLayoutId();

    private View inflateLayout(Context context, int layoutID) {
        return View.inflate(context, layoutID, null);
    }


    public View inflateView(Context context) {
        return inflateLayout(context, getLayoutId());
    }

    /**
     * Portrait is the fallback once the activity is gone.
     */
    protected int getOrientation() {
        return getActivity() == null ? Configuration.ORIENTATION_PORTRAIT : getActivity().getResources().getConfiguration().orientation;
    }


    public interface ActionListener {
        boolean itemClick(int itemId, int actionId);

        void viewDismiss();
    }
}
