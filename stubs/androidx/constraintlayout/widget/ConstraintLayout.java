// Stand-in for androidx.constraintlayout.widget.ConstraintLayout (AndroidX ConstraintLayout, an AAR
// not served on Maven Central). It reads no constraints: children are placed as in a FrameLayout,
// by their layout_gravity and margins.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * These extend FrameLayout's params and read layout_gravity; the library's extend
     * MarginLayoutParams and hold constraints.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
    }
}
