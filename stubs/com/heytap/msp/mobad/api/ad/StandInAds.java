// Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api): no class of the SDK, what the
// stand-in's ads share. Every answer comes on the main looper. An ad is made from its request:
// title and description from the position id, images served by the servers' stand-in, a video
// creative for a position id that holds "video"; an empty position id fails. The views the SDK
// draws itself are plain cards with a "close" (or "skip") control, found by that content
// description.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.params.INativeAdFile;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

final class StandInAds {
    static final int NO_POSITION = 1001;
    static final String NO_POSITION_MSG = "empty position id";
    static final int NOT_READY = 1002;
    static final String NOT_READY_MSG = "no ad loaded";
    /** How long a video plays and a splash stays. */
    static final long VIDEO_MS = 5000, SPLASH_MS = 5000;

    private StandInAds() {
    }

    static Handler handler() {
        return new Handler(Looper.getMainLooper());
    }

    static boolean noPosition(String posId) {
        return TextUtils.isEmpty(posId);
    }

    /** Answers a load on the main looper if there is a listener: failed for an empty position id, else loaded. */
    static void answer(final String posId, final Object listener, final Runnable failed, final Runnable loaded) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    (noPosition(posId) ? failed : loaded).run();
                }
            }
        });
    }

    static String title(String posId) {
        return "Ad " + posId;
    }

    static String desc(String posId) {
        return "An ad of position " + posId;
    }

    static boolean isVideo(String posId) {
        return posId.toLowerCase(Locale.ROOT).contains("video");
    }

    /** What a native ad's data tell of the ad at a position: its image, icon, title and description. */
    static class Content {
        private final String posId;

        Content(String posId) {
            this.posId = posId;
        }

        public List<INativeAdFile> getImgFiles() {
            return Collections.singletonList(file(posId, "img"));
        }

        public List<INativeAdFile> getIconFiles() {
            return Collections.singletonList(file(posId, "icon"));
        }

        public String getTitle() {
            return title(posId);
        }

        public String getDesc() {
            return desc(posId);
        }
    }

    /** The ad's image of this kind (img, icon or logo) on the servers' stand-in. */
    static INativeAdFile file(String posId, String kind) {
        final String url = servers.AdImages.url(posId, kind);
        return new INativeAdFile() {
            @Override
            public String getUrl() {
                return url;
            }
        };
    }

    static int dp(Context ctx, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    /** The ad's title and description on a plain coloured card; a click on it calls onClick. */
    static LinearLayout card(Context ctx, String posId, int colour, View.OnClickListener onClick) {
        LinearLayout card = new LinearLayout(ctx);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        card.setBackgroundColor(colour);
        int textColour = Color.luminance(colour) > 0.5f ? Color.BLACK : Color.WHITE;
        for (String text : new String[]{title(posId), desc(posId)}) {
            TextView line = new TextView(ctx);
            line.setText(text);
            line.setTextColor(textColour);
            card.addView(line);
        }
        card.setOnClickListener(onClick);
        return card;
    }

    /** A control with a word on it, found by that word as its content description. */
    static TextView control(Context ctx, String word, View.OnClickListener onClick) {
        TextView control = new TextView(ctx);
        control.setText(word);
        control.setContentDescription(word);
        control.setTextColor(Color.WHITE);
        control.setBackgroundColor(Color.DKGRAY);
        control.setPadding(dp(ctx, 6), dp(ctx, 2), dp(ctx, 6), dp(ctx, 2));
        control.setOnClickListener(onClick);
        return control;
    }

    /** A full-screen layer of this colour holding card in its middle and control at the top right. */
    static FrameLayout layer(Context ctx, int colour, View card, View control) {
        FrameLayout layer = new FrameLayout(ctx);
        layer.setBackgroundColor(colour);
        layer.setClickable(true);
        layer.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(ctx, 240), Gravity.CENTER));
        layer.addView(control, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return layer;
    }

    static void showOver(Activity activity, View layer) {
        activity.addContentView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Runs shown once the view is in a window (at once, on the main looper, if it is already). */
    static void onShown(View view, final Runnable shown) {
        if (view.isAttachedToWindow()) {
            handler().post(shown);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Seconds since the given uptime. */
    static long secondsSince(long uptime) {
        return (android.os.SystemClock.uptimeMillis() - uptime) / 1000;
    }
}
