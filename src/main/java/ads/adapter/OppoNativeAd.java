/*
 * Adapts a native-advance ad SDK to the BaseNativeAd contract. startRequestAd reads an app id and
 * pid from adIdVals, checks OppoSdkManager, and posts InitAndLoadTask to the UI thread. That task
 * initialises the SDK and, through LoadAfterInit, loads an ad whose result arrives in
 * mNativeAdListener. Video creatives are built into views at once. Image creatives first fetch the
 * main image and then the icon with Volley, and only then does initView build the view tree.
 * initView binds the views to the SDK for click and show reporting and hands a keyed view map to
 * notifyRequestAdSuccess, while each async callback drops results once the request has timed out
 * or the Activity is finishing.
 */
package ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;

import ads.config.AdPlatConfig;
import ads.config.NativeAdzConfig;
import ads.listener.AdCallback;
import ads.dau.helper.AdDebugHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Describe:  OPPO 原生广告适配
 */
public class OppoNativeAd extends BaseNativeAd {

    public static final int ADPLAT_ID = 695;//平台id
    public static final int ADPLAT_ID2 =715;
    /**
     * Log prefix that begins from ADPLAT_ID but is rewritten by startRequestAd with
     * adPlatConfig.platId; because it is static, the id of the latest request is shared by every
     * instance.
     */
    private static String TAG = ADPLAT_ID + "------Oppo Native2 ";


    /**
     * Decoded by the Volley callbacks and placed into views by initView; mIconBitmap stays null
     * when there is no icon URL or its download fails, which leaves the icon view empty.
     */
    private Bitmap mImgBitmap = null;
    private Bitmap mIconBitmap = null;
    /**
     * SDK load callback handed to NativeAdvanceAd in LoadAfterInit, so every load result enters
     * the adapter here.
     */
    INativeAdvanceLoadListener mNativeAdListener = new INativeAdvanceLoadListener() {
        @Override
        public void onAdFailed(int i, String s) {
            // A failure is reported only while the request is still live; the cast assumes ctx is
            // an Activity, as in every other callback.
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                String msgStr = " code : " + i + " error : " + s;
                log(" 请求失败 msg : " + msgStr);
                notifyRequestAdFail(msgStr);
            }
        }

        @Override
        public void onAdSuccess(List<INativeAdvanceData> list) {
            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                String errorMsg = " request failed";
                // A null or empty list is turned into a failure rather than a success with nothing
                // to show.
                if (list == null || list.size() == 0) {
                    log(" ad is null" + errorMsg);
                    notifyRequestAdFail(errorMsg);
                    return;
                }

                log(" 请求成功  refs.size() : " + list.size());
                // Only the first ad is used, even when the SDK returns several.
                mINativeAdData = list.get(0);
                String imgUrl = null;
                // Only the first image file's URL is taken; a null list, an empty list or a null
                // entry leaves imgUrl null, which fails the request for a non-video ad.
                List<INativeAdFile> imgFiles = mINativeAdData.getImgFiles();
                if (imgFiles != null && imgFiles.size() > 0) {
                    INativeAdFile iNativeAdFile = imgFiles.get(0);
                    if (iNativeAdFile != null) {
                        imgUrl = iNativeAdFile.getUrl(); // 图片地址
                    }
                }
                log(" 请求成功  imgurl : " + imgUrl);
                String iconUrl = null;
               // A missing icon is not an error; it only means the icon download is skipped.
               List<INativeAdFile> iconFiles = mINativeAdData.getIconFiles();
                if (iconFiles != null && iconFiles.size() > 0) {
                    INativeAdFile iNativeAdFile = iconFiles.get(0);
                    if(iNativeAdFile != null) {
                        iconUrl = iNativeAdFile.getUrl(); // 图标地址
                    }
                }
                log(" 请求成功  iconUrl : " + iconUrl);

                log(" 请求成功 mINativeAdData.getCreativeType() : " + mINativeAdData.getCreativeType());
                // Creative type 13 is handled as video: the SDK plays it into a MediaView, so no
                // image is downloaded and the views are built straight away.
                if (mINativeAdData.getCreativeType() == 13) { //视频 13
                    isVideo = true;
                    initView();
                    notifyRequestAdSuccess();
                } else {
                    if(!TextUtils.isEmpty(imgUrl)){
                        // Copied into a final local so the anonymous image listener can pass it on
                        // to reQuestIcon.
                        final String requestIconUrl = iconUrl;
                        // The main image is fetched first and the icon is requested only from its
                        // success callback, so the two downloads run one after the other; max
                        // width and height of 0 tell Volley not to scale the decoded bitmap down.
                        imageRequest = new ImageRequest(
                                imgUrl,        //请求的地址
                                new Response.Listener<Bitmap>() {    //请求成功的回调接口
                                    @Override
                                    public void onResponse(Bitmap response) {
                                        // Drops the response once the request has timed out, the
                                        // ad data is cleared or the Activity is finishing.
                                        if (isTimeOut || mINativeAdData == null || ctx == null || ((Activity) ctx).isFinishing()) {
                                            return;
                                        }
                                        log(" onResponse Img bitmap : " + response);
                                        mImgBitmap = response;
                                        // A null bitmap is treated the same as a network error.
                                        if (mImgBitmap != null) {
                                            // With no icon URL the views are built now; otherwise
                                            // reQuestIcon builds them after the icon arrives or
                                            // fails.
                                            if(TextUtils.isEmpty(requestIconUrl)){
                                                initView();
                                            }else{
                                                // 当Icon请求成功之后再调用initView
                                                reQuestIcon(requestIconUrl);
                                            }
                                        } else {
                                            notifyRequestAdFail(" 网络图片请求失败");
                                        }
                                    }
                                },
                                0,
                                0,
                                ImageView.ScaleType.FIT_XY,//图片的缩放方式
                                Bitmap.Config.RGB_565, //压缩的方式
                                new Response.ErrorListener() {
                                    // A failed main image counts as a failed request.
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        log(" 请求IMG图片失败 : ");
                                        notifyRequestAdFail(" 网络图片请求失败");

                                    }

                                }
                        );
                        // Uses the queue from the singleton that startRequestAd assigns before any
                        // load can start.
                        singleton.addToRequestQueue(imageRequest);
                    }else{
                        log(" url 为空");
                        // An image ad without a main image URL cannot be shown, so the request
                        // fails.
                        notifyRequestAdFail(TAG + " request failed");
                    }

                }

            }
        }
    };
    private ImageRequest imageRequest;
    private VolleySingleton singleton;
    private INativeAdvanceData mINativeAdData;
    /**
     * Chooses in initView between a MediaView and a plain FrameLayout for the media slot.
     */
    private boolean isVideo = false;

    public OppoNativeAd(Context context, NativeAdzConfig adzConfig, AdPlatConfig adPlatConfig, AdCallback adCallback) {
        super(context, adzConfig, adPlatConfig, adCallback);
    }

    /**
     * Adds a 20dp close button to the shown ad view, pinned top-right with 20dp top and right
     * margins through RelativeLayout rules, which take effect only when the parent is a
     * RelativeLayout. If the drawable name resolves to -1, no button is added; the click handler
     * only logs.
     */
    private void addCloseButton(ViewGroup nativeView) {
        int id_close = CtUrlHelper.getIdByName("drawable", "ic_ad_close");
        log(" id_close" + id_close);
        if (id_close == -1) return;
        Drawable drawable = this.ctx.getResources().getDrawable(id_close);
        Button closeBtn = new Button(this.ctx);
        closeBtn.setBackgroundDrawable(drawable);
        closeBtn.setPadding(0, 0, 0, 0);
        closeBtn.setOnClickListener(new View.OnClickListener() {//自主添加的关闭按钮
            public void onClick(View view) {
                log("  closeBtn 关闭广告");
            }
        });
        int width = CommonUtil.dip2px(ctx, 20);
        int height = CommonUtil.dip2px(ctx, 20);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(width, height);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.setMargins(0, CommonUtil.dip2px(ctx, 20), CommonUtil.dip2px(ctx, 20), 0);
        closeBtn.setLayoutParams(closeParams);
        if (nativeView != null) {
            nativeView.addView(closeBtn);
        }
    }

    /**
     * Builds the SDK container and reports success. It needs mINativeAdData set and, for an image
     * ad, mImgBitmap decoded; it runs from the video branch, from the main-image callback, or from
     * either icon callback.
     */
    private void initView(){
        NativeAdvanceContainer nativeAdContainer = new NativeAdvanceContainer(ctx);

        // Starts as a plain FrameLayout that holds the image and is replaced by a MediaView for
        // video, so the same variable feeds media_view in both cases.
        FrameLayout basic_media = new FrameLayout(ctx);

        if(isVideo){
            basic_media = new MediaView(ctx);
        } else {
            ImageView imageView = new ImageView(ctx);

            imageView.setImageBitmap(mImgBitmap);

            basic_media.addView(imageView);
        }
        nativeAdContainer.addView(basic_media);

        ImageView imageView_icon = new ImageView(ctx);
        imageView_icon.setImageBitmap(mIconBitmap);
        nativeAdContainer.addView(imageView_icon);

        Button button_click = new Button(ctx);
        button_click.setText(mINativeAdData.getClickBnText());
        // The button does not consume clicks itself; click handling is left to the SDK binding
        // made below.
        button_click.setClickable(false);
        nativeAdContainer.addView(button_click);

        TextView textView_title = new TextView(ctx);
        textView_title.setText(mINativeAdData.getTitle());
        nativeAdContainer.addView(textView_title);


        TextView textView_content = new TextView(ctx);
        textView_content.setText(mINativeAdData.getDesc());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        nativeAdContainer.addView(textView_content, lp);
        log(" mINativeAdData.getTitle() : " + mINativeAdData.getTitle());
        log(" mINativeAdData.getDesc() : " + mINativeAdData.getDesc());

        log(" 请求成功   ");
        // The feed layer reads this content map by key: parent_view is the container, and the
        // other view entries are its children.
        HashMap<String, Object> adContent = new HashMap<>();
        adContent.put("ration_name", "admob");//广告平台名称
        adContent.put("company", "admob");//广告平台公司
        adContent.put("parent_view", nativeAdContainer);
        adContent.put("media_view", basic_media);
        adContent.put("active_view", button_click);
        adContent.put("icon_view", imageView_icon); //ImageView：icon（图标）
        adContent.put("title_view", textView_title); //TextView：title（主标题）
        adContent.put("subtitle_view", textView_content); //TextView：body（内容）
        adContent.put("click_button_txt", mINativeAdData.getClickBnText());
        adContent.put("type", FeedAdsType.DATA_VIEW_ADMOB);
        // SDK-reported clicks and impressions drive notifyClickAd and notifyShowAd; SDK errors are
        // only logged.
        mINativeAdData.setInteractListener(new INativeAdvanceInteractListener() {
            @Override
            public void onClick() {
                log(" setInteractListener  onClick : " );
                notifyClickAd();
            }

            @Override
            public void onError(int i, String s) {
                log(" setInteractListener  onError i : " + i + " s : " + s );
            }

            @Override
            public void onShow() {
                log(" setInteractListener  onShow : " );
                notifyShowAd();
            }
        });
        // Every direct child of the container (media, icon, button, title and description) goes
        // into the view list passed to bindToView.
        List<View> viewList = new ArrayList<View>();
        for(int index = 0 ; index < nativeAdContainer.getChildCount();index ++){
            View childView = nativeAdContainer.getChildAt(index);
            viewList.add(childView);
        }
        mINativeAdData .bindToView(ctx, nativeAdContainer, viewList);

        // The MediaView binding happens only for video, which keeps the cast valid, since image
        // ads use a plain FrameLayout.
        if(isVideo){
            mINativeAdData.bindMediaView(ctx, (MediaView) basic_media, new INativeAdvanceMediaListener() {
                @Override
                public void onVideoPlayComplete() {
                    log( "onVideoPlayComplete");
                }

                @Override
                public void onVideoPlayError(int i, String s) {
                    log( "onVideoPlayError i : " + i + "  s : " + s);
                }

                @Override
                public void onVideoPlayStart() {
                    log( "onVideoPlayStart");
                }

            });
        }
        List<NativeAdData> adDatas = new ArrayList<>();
        // The feed-layer item callbacks only log, except onShowNativeAd, which adds the close
        // button; its cast needs the shown view to be a ViewGroup.
        NativeAdData adData = new NativeAdData(new NativeAdData.NativeAdItemListener() {

            @Override
            public void onClickNativeAd(View view) {
                log(" onClickNativeAd : " );

            }

            @Override
            public void onRemoveNativeAd(View view) {
                log(" onRemoveNativeAd : " );

            }

            @Override
            public void onShowNativeAd(View view) {
                log(" onShowNativeAd : " );
                addCloseButton((ViewGroup) view);

            }
        });

        adData.setContent(adContent);
        adDatas.add(adData);
        // Reports a one-item list holding the built ad to the base class.
        notifyRequestAdSuccess(adDatas);
    }

    private void log(String log){
        // Writes through AdDebugHelper under the current TAG prefix.
        AdDebugHelper.LogDByDebug(TAG + log);
    }

    /**
     * Downloads the icon and then calls initView whether the download succeeds or fails, unless
     * the request has timed out or the Activity is finishing. An empty URL does nothing.
     */
    private void reQuestIcon(String iconUrl){
        if(!TextUtils.isEmpty(iconUrl)){
            ImageRequest imageRequestIcon = new ImageRequest(
                    iconUrl,        //请求的地址
                    new Response.Listener<Bitmap>() {    //请求成功的回调接口
                        @Override
                        public void onResponse(Bitmap response) {
                            // Unlike the main-image callback, this one does not check
                            // mINativeAdData or the bitmap, so a null icon simply leaves the icon
                            // view empty.
                            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                                log(" onResponse Icon bitmap : " + response);

                                mIconBitmap = response;
                                initView();
                            }
                        }
                    },
                    0,
                    0,
                    ImageView.ScaleType.FIT_XY,//图片的缩放方式
                    Bitmap.Config.RGB_565, //压缩的方式
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
                                log(" Icon  请求失败");
                                // A failed icon still lets the ad through with an empty icon view.
                                initView();
                            }
                        }

                    }
            );
            singleton.addToRequestQueue(imageRequestIcon);
        }

    }

    @Override
    public int getCostomSkipOutTime() {
        // 10 * 1000 = 10000, the custom skip-out time given to the base class.
        return 10 * 1000;
    }

    @Override
    public void onFinishClearCache() {

        // Releases the load listener when the base class clears its cache.
        if (mNativeAdListener != null) {
            mNativeAdListener = null;
        }
    }

    @Override
    public void requestTimeOut() {
        // Delegates to finish(); the isTimeOut checks in the callbacks keep later results from
        // being reported.
        log("requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd(int adNum) {
        // Refreshes the shared log prefix with this request's platform id.
        TAG = adPlatConfig.platId + "------Oppo Native2 ";
        log("广告开始");
        // Refuses the request when OppoSdkManager reports isOppo as false.
        if (!OppoSdkManager.getInstance().isOppo()) return false;
        String adParams = adPlatConfig.adIdVals;
        // adIdVals holds "appId,pid". For example, "123,456" gives appId 123 and pid 456, while
        // "123" has fewer than two parts and the request is refused; parts after the second are
        // ignored.
        String[] adParam = adParams.split(",");
        String appId, pid;
        if (adParam != null && adParam.length >= 2) {
            appId = adParam[0];//接入的 APP ID
            pid = adParam[1];//广告的 pid
        } else {
            return false;
        }
        log(" appid : " + appId);
        log(" pid : " + pid);

        // Both ids must be non-empty and the Activity still alive before the SDK is touched.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(pid) && ctx != null && !((Activity) ctx).isFinishing()) {
            // The request is also refused unless OppoSdkManager reports that the permissions it
            // needs are granted.
            if (!OppoSdkManager.getInstance().hasNecessaryPMSGranted()) {
                log("no read phone state permission");
                return false;
            }
            // The Volley queue is built on the application, not the Activity, and must exist
            // before any image request is queued.
            singleton = VolleySingleton.getInstance(UserAppHelper.curApp());
            ((Activity)ctx).runOnUiThread(new InitAndLoadTask(this, appId, pid));
            // Returning true only means the load was scheduled; the result arrives later through
            // mNativeAdListener.
            return true;
        }
        return false;
    }

/**
 * Runnable posted to the UI thread that initialises the SDK with the app id. It is static and
 * holds the adapter and both ids explicitly, so LoadAfterInit can reach them after init.
 */
static class InitAndLoadTask implements Runnable{
    final OppoNativeAd oppoNativeAd;
    final String appId;
    final String pid;

    InitAndLoadTask(OppoNativeAd oppoNativeAd, String appId, String pid){
        this.oppoNativeAd = oppoNativeAd;
        this.appId = appId;
        this.pid = pid;
    }

    @Override
    public void run() {
        // Init is asynchronous; loading continues in LoadAfterInit only when it reports success.
        OppoSdkManager.getInstance().init(oppoNativeAd.ctx,
                appId, new LoadAfterInit(this));
    }
}

/**
 * Starts the native load once OppoSdkManager init succeeds.
 */
static class LoadAfterInit implements OppoSdkManager.InitCallback{
    final InitAndLoadTask task;

    LoadAfterInit(InitAndLoadTask task){
        this.task = task;
    }
    @Override
    public void onSuccess() {
        // Creates the native ad with the pid and the adapter's current listener and starts the
        // load, so all results flow to mNativeAdListener.
        new NativeAdvanceAd(task.oppoNativeAd.ctx, task.pid, task.oppoNativeAd.mNativeAdListener).loadAd();
    }
}
}
