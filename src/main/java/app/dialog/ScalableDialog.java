/*
 * Scales a dialog's views after inflation. createView lets ActionDialog inflate and bind, then
 * asks the subclass for a factor through getScale and hands it, with the root view, to applyScale.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import app.dialog.callback.ScaleTarget;

public abstract class ScalableDialog extends ActionDialog implements ScaleTarget {

    private float scale = 1;

    public ScalableDialog(Context context, ItemListener listener) {
        super(context,listener);
    }

    @Override
    public View createView(Context context) {
        View view = super.createView(context);
        scale = getScale();
        applyScale(scale, view);
        return view;
    }

    @Override
    protected BaseDialog.DialogConfig createConfig() {
        return null;
    }
}
