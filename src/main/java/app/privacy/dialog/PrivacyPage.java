/*
 * Turns PrivacyDialog into a page inflated from a subclass layout id, with clicks and dismissal
 * reported to an ItemListener. The super constructor inflates the layout before listener is set.
 * The dismiss listener is then wired and onViewCreated runs, with the content view already on the
 * dialog.
 */
package app.privacy.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

public abstract class PrivacyPage extends PrivacyDialog {
    protected ItemListener listener;

    public PrivacyPage(Context context, ItemListener listener) {
        // The context must be an Activity, or the cast throws.
        super((Activity) context);
        this.listener = listener;
        setDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                PrivacyPage.this.listener.viewDismiss();
            }
        });
        onViewCreated();
    }

    protected void onViewCreated() {

    }

    protected abstract int getLayoutId();

    private View inflateView(Context context, int layoutResId) {
        return View.inflate(context, layoutResId, null);
    }

    @Override
    public View createView(Context context) {
        return inflateView(context, getLayoutId());
    }

    /**
     * Falls back to portrait when the activity has been collected.
     */
    protected int getOrientation() {
        if (getActivity() == null) {
            return Configuration.ORIENTATION_PORTRAIT;
        }
        Configuration configuration = getActivity().getResources().getConfiguration();
        return configuration.orientation;
    }


    public interface ItemListener {
        boolean itemClick(int viewId, int openMode);

        void viewDismiss();
    }

}
