/*
 * A RelativeLayout that notes where each touch goes down and gives that point out through two
 * getters, without changing who handles the touch.
 */
package ads.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The container a banner adapter draws into. It remembers where the last touch went down, inside
 * its own bounds, for the click position a banner click reports.
 */
public class BannerRootView extends RelativeLayout {
    /**
     * In pixels from this view's top-left corner; 0 before the first touch, then the last down
     * position until the next one.
     */
    private float banner_X;
    private float banner_Y;

    public BannerRootView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Seen here before any child takes the touch; the event goes on to the children.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            banner_X = ev.getX();
            banner_Y = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    public float getBanner_X() {
        return banner_X;
    }

    public float getBanner_Y() {
        return banner_Y;
    }
}
