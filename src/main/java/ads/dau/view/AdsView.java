/*
 * Keeps at most one ad view on screen. Each addNativeView first removes the previous container,
 * then wraps the new view in a fresh FrameLayout added to the Activity's content. The container
 * field is the only state; the visibility and remove calls act on it and do nothing when it is
 * null.
 */
package ads.dau.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Objects;

/**
 * Shows one feed native ad over the current Activity, showLocation pixels from the top. The ad is
 * the "parent_view" its adapter built, or else its title and sub_title as text.
 */
public class AdsView {
    private final Context context;
    private final int showLocation;
    private FrameLayout container;

    public AdsView(Context context, int showLocation) {
        this.context = context;
        this.showLocation = showLocation;
    }

    public void addNativeView(HashMap<String, Object> content) {
        View adView;
        Object parentView = content.get("parent_view");
        if (parentView instanceof View) {
            adView = (View) parentView;
            // A View can have only one parent, so a view an adapter already attached is detached
            // before it is added here.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
        } else {
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(context);
            title.setText(Objects.toString(content.get("title"), ""));
            TextView subTitle = new TextView(context);
            subTitle.setText(Objects.toString(content.get("sub_title"), ""));
            texts.addView(title);
            texts.addView(subTitle);
            adView = texts;
        }
        // Runs after the new view is built, so the old ad stays up until its replacement is ready.
        removeFeedNativeView();
        container = new FrameLayout(context);
        container.addView(adView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A pixel offset from the top of the content area, not dp.
        params.topMargin = showLocation;
        ((Activity) context).addContentView(container, params);
    }

    public void setFeedNativeAdsVisible(int visibility) {
        if (container != null) {
            container.setVisibility(visibility);
        }
    }

    public void removeFeedNativeView() {
        if (container != null) {
            // The children are removed first, so a reused parent_view is free to go into another
            // container later.
            container.removeAllViews();
            if (container.getParent() != null) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
            container = null;
        }
    }
}
