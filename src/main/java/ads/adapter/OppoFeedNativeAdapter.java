/*
 * Loads one feed native ad for platform 636 and turns it into a content map the game draws.
 * startRequestAd splits adIdVals, initialises through OppoSdkManager and, once that succeeds,
 * creates and loads a NativeAd. The listener takes the first valid ad, fetches its first image or
 * icon with Volley, and only then reports success with the map. The map's view reports a show to
 * both the ad and the adapter each time it is attached to a window, and a click on every tap.
 * isloaded is reset on each request and on cache clear.
 */
package ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;

import ads.config.AdPlatConfig;
import ads.config.NativeAdzConfig;
import ads.dau.helper.AdDebugHelper;
import ads.listener.CoreListener;

import java.util.HashMap;
import java.util.List;

/**
 * Feed native ad for platform 636: loads a NativeAd after OppoSdkManager init and its image, then
 * hands FeedNativeAdapter the content, whose parent_view reports its show and clicks.
 */
public class OppoFeedNativeAdapter extends FeedNativeAdapter {
    public static final int ADPLAT_ID = 636;
    private static String TAG = ADPLAT_ID + "------Oppo Feed Native ";
    private NativeAd mNativeAd;
    /**
     * True only between the image arriving and the next request or cache clear.
     */
    private boolean isloaded = false;

    public OppoFeedNativeAdapter(Context ctx, NativeAdzConfig config, AdPlatConfig adPlatConfig, CoreListener listener) {
        super(ctx, config, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        // When OppoSdkManager.isOppo() is false the request is refused, so handle() fails it at
        // once.
        if (!OppoSdkManager.getInstance().isOppo()) {
            return false;
        }
        isloaded = false;
        // The first part goes to init and the second becomes the ad's pid; "x,y" gives init x and
        // pid y, while "x" or ",y" is refused. ctx must be an Activity, since it is cast to check
        // isFinishing.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2 || TextUtils.isEmpty(ids[0]) || TextUtils.isEmpty(ids[1]) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        final String pid = ids[1];
        // Returns true before any load starts; the answer comes later through listener, and an
        // init that never calls onSuccess ends in requestTimeOut.
        OppoSdkManager.getInstance().init(ctx, ids[0], new OppoSdkManager.InitCallback() {
            @Override
            public void onSuccess() {
                // A new NativeAd is built on each successful init, bound to the shared listener
                // below.
                mNativeAd = new NativeAd(ctx, pid, listener);
                mNativeAd.loadAd();
            }
        });
        return true;
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void onFinishClearCache() {
        isloaded = false;
        if (mNativeAd != null) {
            mNativeAd.destroyAd();
            mNativeAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        AdDebugHelper.LogDByDebug(TAG + " requestTimeOut");
        finish();
    }

    private final INativeAdListener listener = new INativeAdListener() {
        @Override
        public void onAdSuccess(List<INativeAdData> list) {
            // Only the first ad is used; an empty list or an invalid first ad fails the request.
            if (list == null || list.isEmpty() || !list.get(0).isAdValid()) {
                notifyRequestAdFail(" request failed");
                return;
            }
            final INativeAdData data = list.get(0);
            // Prefers the ad's images and falls back to its icons when there are none.
            List<INativeAdFile> files = data.getImgFiles() != null && !data.getImgFiles().isEmpty() ? data.getImgFiles() : data.getIconFiles();
            if (files == null || files.isEmpty()) {
                notifyRequestAdFail(" url 为空");
                return;
            }
            final String url = files.get(0).getUrl();
            // Success is reported only after the image has downloaded, so the game gets a ready
            // bitmap; a max width and height of 0 ask Volley for the full size, decoded as
            // RGB_565.
            VolleySingleton.getInstance(ctx).addToRequestQueue(new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    // Set before notifying so isLoaded() already reads true while the callback
                    // runs.
                    isloaded = true;
                    notifyRequestAdSuccess(content(data, url, bitmap));
                }
            }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    notifyRequestAdFail(" 网络图片请求失败");
                }
            }));
        }

        @Override
        public void onAdFailed(NativeAdError error) {
            notifyRequestAdFail(" code : " + error.getCode() + " msg : " + error.getMsg());
        }

        @Override
        public void onAdError(NativeAdError error, INativeAdData data) {
            // An error reported with ad data is handled the same way as a failed load.
            notifyRequestAdFail(" code : " + error.getCode() + " msg : " + error.getMsg());
        }
    };

    /**
     * The ad's image, title and description; it reports a show each time it is put on screen and
     * each click.
     */
    private HashMap<String, Object> content(final INativeAdData data, String url, Bitmap bitmap) {
        // The ad's view is one vertical column: the image, then the title, then the description.
        LinearLayout view = new LinearLayout(ctx);
        view.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(ctx);
        image.setImageBitmap(bitmap);
        view.addView(image);
        for (String text : new String[]{data.getTitle(), data.getDesc()}) {
            TextView line = new TextView(ctx);
            line.setText(text);
            view.addView(line);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.onAdClick(v);
                notifyClickAd();
            }
        });
        // A show is counted on every attach, so adding the same view again reports another show to
        // the ad and the adapter.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                data.onAdShow(v);
                notifyShowAd();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        HashMap<String, Object> content = new HashMap<>();
        // parent_view is the view built above; the game has to add it to a window for any show to
        // be reported.
        content.put("ration_name", "Oppo");
        content.put("company", "Oppo");
        content.put("title", data.getTitle());
        content.put("sub_title", data.getDesc());
        content.put("img_url", url);
        content.put("parent_view", view);
        return content;
    }
}
