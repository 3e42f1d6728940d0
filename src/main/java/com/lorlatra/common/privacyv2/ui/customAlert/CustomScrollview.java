/*
 * Scroll view that holds its position when a child takes focus or asks to be shown.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollview extends ScrollView {


    public CustomScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Disable automatic scrolling that brings the focused child on screen
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect desc) {
        // ScrollView scrolls by this delta for focus changes and child rectangle requests, so zero
        // means no movement.
        return 0;
    }

}
