/*
 * Multiplies a view's text size, padding, fixed width and height, and margins by a factor,
 * truncating each to an int. It works from current values, so scaling a view twice applies the
 * factor twice.
 */
package com.lorlatra.common.privacyv2.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewScaler {


    public static void scaleView(float factor, View view, boolean scaleLayout) {
        scaleViewFull(factor, false, view, scaleLayout);
    }

    /**
     * Each view must already have layout params, since they are read without a check.
     */
    public static void scaleViewFull(float factor, boolean excludeTextDef, View view, boolean scaleLayout) {
        if (!excludeTextDef) {
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                float val = text.getTextSize() * factor;
                // Set in pixels because getTextSize returns pixels: 42 px at 0.78 becomes 32.76
                // px.
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, val);
            }
        }

        // The casts truncate: padding 15 at 0.78 is 11.7, stored as 11.
        view.setPadding((int) (view.getPaddingLeft() * factor), (int) (view.getPaddingTop() * factor), (int) (view.getPaddingRight() * factor), (int) (view.getPaddingBottom() * factor));

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int lpw = layoutParams.width;
        // MATCH_PARENT and WRAP_CONTENT are negative markers, not sizes, so they stay as they are.
        if (lpw != ViewGroup.LayoutParams.MATCH_PARENT && lpw != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.width = (int) (lpw * factor);
        }
        int lph = layoutParams.height;
        if (lph != ViewGroup.LayoutParams.MATCH_PARENT && lph != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.height = (int) (lph * factor);
        }

        // Margins under other parameter types, such as ConstraintLayout's, are left unscaled.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            params.topMargin = (int) (params.topMargin * factor);
            params.bottomMargin = (int) (params.bottomMargin * factor);
            params.leftMargin = (int) (params.leftMargin * factor);
            params.rightMargin = (int) (params.rightMargin * factor);
        } else if (scaleLayout && layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            params.topMargin = (int) (params.topMargin * factor);
            params.bottomMargin = (int) (params.bottomMargin * factor);
            params.leftMargin = (int) (params.leftMargin * factor);
            params.rightMargin = (int) (params.rightMargin * factor);
        }
        // Setting the params again makes the view request a new layout.
        view.setLayoutParams(layoutParams);
    }

    /**
     * Text is always scaled here, and RelativeLayout margins never are.
     */
    public static void scaleViews(float factor, View... views) {
        for (View v : views)
            scaleView(factor, v, false);
    }
}
