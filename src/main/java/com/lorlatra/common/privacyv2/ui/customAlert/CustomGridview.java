/*
 * Grid view that asks for enough height to show every row at once.
 */
package com.lorlatra.common.privacyv2.ui.customAlert;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that measures itself at its full content height
 */
public class CustomGridview extends GridView {
    public CustomGridview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size that
     * fits; AT_MOST with it lets the grid take its full content height.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //Calculation height
        int expandedHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandedHeightSpec);
    }
}
