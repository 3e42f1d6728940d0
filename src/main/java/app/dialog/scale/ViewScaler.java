/*
 * Multiplies a view's text size, padding, fixed width and height, and margins by one factor. Each
 * call scales the current values, so scaling the same view twice compounds the factor.
 */
package app.dialog.scale;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewScaler {


    public static void scaleView(float scale, View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize is in pixels, so the result is set in pixels too; 20px at 1.5 becomes
            // 30px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
        }
        // Each padding is truncated to int: 15 at 0.9 gives 13.5, stored as 13.
        view.setPadding((int) (view.getPaddingLeft() * scale),
                (int) (view.getPaddingTop() * scale),
                (int) (view.getPaddingRight() * scale),
                (int) (view.getPaddingBottom() * scale)
        );
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative markers, so only fixed sizes are multiplied;
        // 100 at 1.5 becomes 150.
        if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.width = (int) (layoutParams.width * scale);
        }
        if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.height = (int) (layoutParams.height * scale);
        }
        // Margins are scaled only for linear and relative layout params; any other params type
        // keeps its margins.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutParams;
            linearParams.topMargin = (int) (linearParams.topMargin * scale);
            linearParams.bottomMargin = (int) (linearParams.bottomMargin * scale);
            linearParams.leftMargin = (int) (linearParams.leftMargin * scale);
            linearParams.rightMargin = (int) (linearParams.rightMargin * scale);
        }
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) layoutParams;
            relativeParams.topMargin = (int) (relativeParams.topMargin * scale);
            relativeParams.bottomMargin = (int) (relativeParams.bottomMargin * scale);
            relativeParams.leftMargin = (int) (relativeParams.leftMargin * scale);
            relativeParams.rightMargin = (int) (relativeParams.rightMargin * scale);
        }
        // Re-assigning the params requests a new layout with the changed sizes.
        view.setLayoutParams(layoutParams);
    }

    public static void scaleViews(float scale, View ... views ) {
        for (View view : views) {
            scaleView(scale, view);
        }
    }

}
