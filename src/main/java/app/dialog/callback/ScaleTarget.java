/*
 * Lets a dialog compute its own scale factor and apply it to its views.
 */
package app.dialog.callback;

import android.view.View;

public interface ScaleTarget {
    void applyScale(float scale, View rootView);

    float getScale();

}
