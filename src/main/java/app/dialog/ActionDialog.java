/*
 * Adds layout inflation, orientation checks and click routing on top of BaseDialog. A subclass
 * supplies a layout id and binds its views in bindViews, which createView runs right after
 * inflating. Clicks go through onItemClick to the ItemListener, which decides whether the dialog
 * closes. Closing notifies the listener through viewDismiss.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

public abstract class ActionDialog extends BaseDialog {

    public interface ItemListener {
        boolean itemClick(int viewId, int openMode);

        void viewDismiss();
    }

    protected ItemListener listener;


    /**
     * The context must be an Activity or the cast fails, and the view is built inside super()
     * before listener is assigned.
     */
    public ActionDialog(Context context, ItemListener listener) {
        super((Activity) context);
        this.listener = listener;
        setDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                ActionDialog.this.listener.viewDismiss();
            }
        });
    }

    private View inflateView(Context context, int layoutResId) {
        return View.inflate(context, layoutResId, null);
    }

    @Override
    public View createView(Context context) {
        View view = inflateView(context, getLayoutId());
        bindViews(view);
        return view;
    }

    protected abstract int getLayoutId();

    protected void bindViews(View rootView) {
    }

    protected int getOrientation() {
        if(getActivity() == null) {
            return Configuration.ORIENTATION_PORTRAIT;
        }
        Configuration configuration = getActivity().getResources().getConfiguration();
        return configuration.orientation;
    }

    protected boolean isPortrait() {
        return getOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }

    protected void onItemClick(View view, int openMode) {
        if (listener.itemClick(view.getId(), openMode)) {
            dismiss();
        }
    }

}
