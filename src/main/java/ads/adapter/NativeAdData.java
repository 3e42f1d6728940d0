/*
 * Carries one native ad's content map to the game and turns the game's show, click and remove
 * calls on the view it drew into calls on the adapter's item listener. The listener is fixed at
 * construction, and a null listener makes all three calls do nothing. content stays null until
 * setContent runs.
 */
package ads.adapter;

import android.view.View;

import java.util.HashMap;

/**
 * One self-rendered native ad handed to the game: its content map, and the calls through which the
 * game reports what it did with the view it drew.
 */
public class NativeAdData {
    private final NativeAdItemListener listener;
    /**
     * Stored as given, so later changes the adapter makes to the map are seen by the game.
     */
    private HashMap<String, Object> content;

    public NativeAdData(NativeAdItemListener listener) {
        this.listener = listener;
    }

    public void setContent(HashMap<String, Object> content) {
        this.content = content;
    }

    public HashMap<String, Object> getContent() {
        return content;
    }

    public void attachAdView(View view) {
        if (listener != null) {
            listener.onShowNativeAd(view);
        }
    }

    public void onClickAd(View view) {
        if (listener != null) {
            listener.onClickNativeAd(view);
        }
    }

    public void onRemoveAd(View view) {
        if (listener != null) {
            listener.onRemoveNativeAd(view);
        }
    }

    public interface NativeAdItemListener {
        void onShowNativeAd(View view);

        void onClickNativeAd(View view);

        void onRemoveNativeAd(View view);
    }
}
