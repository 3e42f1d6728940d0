/*
 * Routes the ad layer's debug logging through UserAppHelper under fixed tags and, on qualifying
 * builds, adds an ad test bar to an Activity. Every logger checks the same gate: a debug build or
 * the show-log switch. When the gate is open, text goes out as is. When it is closed, most loggers
 * send the text through EncryptUtil.DBT_EasyEncrypt between #$# markers, while the feed, AdMob and
 * test loggers drop it. setLogView reads the channel meta-data and a marker file to decide whether
 * to build the bar, and its buttons share one static click listener keyed by view id.
 */
package ads.dau.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdarix.ad.manager.DbtAdSdkManager;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.Constant;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.EncryptUtil;

import ads.manager.DauAdzManager;

import java.io.File;

/**日志输出工具
 */
public class AdDebugHelper {


    static final String TAG = "DAU";
    static final String DEBUGTAG = TAG + "-DEBUG";
    static final String TESTTAG = TAG + "-TEST";
    static final String CONFIGTAG = TAG + "-CONFIG";
    static final String DEBUGFEED = "FEED-DEBUG";
    static final String DEBUGADMOB = "ADMOB-DEBUG";
    static final String DETIMERBUGTAG = "ADS-TIMER";

    /**
     * Set only from outside this class; while it is false LogDForTest writes nothing, whatever the
     * build type.
     */
    public static boolean IFTEST = false;//测试日志开关

    /**
     * Written by setLogView on each call: true only when the test bar was added and false
     * otherwise, so it reflects the most recent call.
     */
    public static boolean isOpenAdsTest =false;//是否打开了广告测试条

    public static void LogD(String str) {
        LogDByDebug(str);
    }

    /** 非debug且未开启日志时加密输出
     */
    public static void LogDByDebug(String str) {
        // This gate is shared by the loggers below. When it is closed the text is still logged,
        // but only as the DBT_EasyEncrypt output framed by #$# on both sides.
        if (UserAppHelper.isDebugVersion()||UserAppHelper.isShowLog()) {
            UserAppHelper.LogD(DEBUGTAG, str);
        } else {
            UserAppHelper.LogD(DEBUGTAG, "#$#" + EncryptUtil.DBT_EasyEncrypt(str) + "#$#");
        }

    }

    /**
     * Unlike LogDByDebug there is no else branch, so on release builds without the show-log switch
     * feed messages are dropped rather than wrapped.
     */
    public static void LogDByFeedDebug(String str) {
        if (UserAppHelper.isDebugVersion()||UserAppHelper.isShowLog()) {
            UserAppHelper.LogD(DEBUGFEED, str);
        }

    }

    /**
     * Same drop-when-closed rule as the feed logger, under the AdMob tag.
     */
    public static void LogDByAdMobDebug(String str) {
        if (UserAppHelper.isDebugVersion()||UserAppHelper.isShowLog()) {
            UserAppHelper.LogD(DEBUGADMOB, str);
        }
    }

    public static void LogDByTimerDebug(String str) {
        if (UserAppHelper.isDebugVersion()||UserAppHelper.isShowLog()) {
            UserAppHelper.LogD(DETIMERBUGTAG, str);
        } else {
            UserAppHelper.LogD(DETIMERBUGTAG, "#$#" + EncryptUtil.DBT_EasyEncrypt(str) + "#$#");
        }
    }

    public static void LogDForConfig(String str) {
        if (UserAppHelper.isDebugVersion()||UserAppHelper.isShowLog()) {
            UserAppHelper.LogD(CONFIGTAG, str);
        } else {
            UserAppHelper.LogD(CONFIGTAG, "#$#" + EncryptUtil.DBT_EasyEncrypt(str) + "#$#");
        }
    }

    /**
     * Error level under the bare DAU tag, with the same plain-or-wrapped choice as LogDByDebug.
     */
    public static void LogE(String str) {
        if (UserAppHelper.isDebugVersion()||UserAppHelper.isShowLog()) {
            UserAppHelper.LogE(TAG, str);
        } else {
            UserAppHelper.LogE(TAG, "#$#" + EncryptUtil.DBT_EasyEncrypt(str) + "#$#");
        }
    }

    /** 广告测试日志
     */
    public static void LogDForTest(String str) {
        if (IFTEST) {
            UserAppHelper.LogD(TESTTAG, str);
        }
    }

    /**
     * Returns false only when the channel meta-data equals the one listed value, which hides the
     * interstitial button. A null context or any other channel, including a missing key, gives
     * true.
     */
    private static  boolean allowInters(Context context){
        if(context!=null){
            String channel = getMetaData(context,"UMENG_CHANNEL");
            if ("samsung".equals(channel)) {
                UserAppHelper.LogD(DEBUGTAG, "allowInters 自动关闭不支持三星插屏");
                return false;
            }
        }else{
            UserAppHelper.LogD(DEBUGTAG, "allowInters context为空");
        }
        return true;
    }

    /**
     * Vetoes the whole test bar for five listed channel values; a null context lets it through.
     */
    private static  boolean allowMarket(Context context){
        if(context!=null){
            String channel = getMetaData(context,"UMENG_CHANNEL");
            UserAppHelper.LogD(DEBUGTAG, "allowMarket 当前渠道 " + channel);
            if ("233tg".equals(channel) || "yxhz".equals(channel)) {
                UserAppHelper.LogD(DEBUGTAG, "allowMarket 自动关闭不支持233市场");
                return false;
            }if ("360ly".equals(channel) || "360".equals(channel) || "360_pay".equals(channel)) {
                UserAppHelper.LogD(DEBUGTAG, "allowMarket 自动关闭不支持360市场");
                return false;
            }
        }else{
            UserAppHelper.LogD(DEBUGTAG, "allowInters context为空");
        }
        return true;
    }

    /**
     * Has the opposite default to the two checks above: true only for the four listed channel
     * values, and false for every other channel and for a null context.
     */
    public static boolean needReqInit(Context context){
        if(context!=null){
            String channel = getMetaData(context,"UMENG_CHANNEL");
            UserAppHelper.LogD(DEBUGTAG, "needReqInit 当前渠道 " + channel);
            if ("hwt".equals(channel) || "huawei".equals(channel)||"hwpps".equals(channel) || "huawei_foreign".equals(channel)) {
                UserAppHelper.LogD(DEBUGTAG, "needReqInit 华为初始化自动化关闭状态");
                return true;
            }
        }else{
            UserAppHelper.LogD(DEBUGTAG, "needReqInit context为空");
        }
        return false;
    }

    /**
     * Reads one application meta-data entry for this package. If the bundle exists but lacks the
     * key, String.valueOf yields the string "null", which matches no channel compared above. A
     * null bundle, a null context or a lookup failure yields the empty string.
     */
    private static String getMetaData(Context context , String name){
        String msg = "";
        if(context!=null){
            ApplicationInfo info = null;
            try {
                info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if(info!=null&&info.metaData!=null){
                    return String.valueOf(info.metaData.get(name));
                }
                UserAppHelper.LogD(DEBUGTAG, "getMetaData info.metaData为空");
                return msg;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        UserAppHelper.LogD(DEBUGTAG, "getMetaData context为空");
        return msg;
    }

    public static void setLogView(final Context mContext) {
        UserAppHelper.LogD(DEBUGTAG, "检测测试工具apk勾选情况  是否是debug包："+ UserAppHelper.isDebugVersion()+" 是否勾选了开启测试模式："+UserAppHelper.isShowLog()+" 是否开启游戏测试模式："+ BaseActivityHelper.getAppDebugStatic()+" 是否开启广告测试模式："+getAdTestSwitch(mContext));
        // All three must hold: a debug build or the show-log switch, the marker file from
        // getAdTestSwitch, and a channel that allowMarket accepts. Failing any of them leaves the
        // screen untouched.
        if((UserAppHelper.isDebugVersion()||UserAppHelper.isShowLog())&&getAdTestSwitch(mContext)&&allowMarket(mContext)){
            isOpenAdsTest = true;
            UserAppHelper.LogD(DEBUGTAG, "setLogView");
            // Kept in a static field, so the last Activity that received the bar stays referenced.
            AdDebugHelper.mContext = mContext;
            RelativeLayout rel = new RelativeLayout(mContext);
            // The bar is 300 px tall, full width, pinned to the bottom and lifted 55 dp above the
            // bottom edge. The context must be an Activity, or the cast below throws
            // ClassCastException.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 300);
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.setMargins(0,0,0, CommonUtil.dip2px(UserAppHelper.curApp(),55));
            rel.setBackgroundColor(0x55000000/* 半透明黑色 */);
            ((Activity) mContext).addContentView(rel, layoutParams);

            // The buttons sit in a horizontal scroll view, so a row wider than the screen can be
            // scrolled instead of clipped.
            HorizontalScrollView scrollView = new HorizontalScrollView(mContext);
            RelativeLayout.LayoutParams rlLayout = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rlLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            rlLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rel.addView(scrollView, rlLayout);

            LinearLayout linearLayout = new LinearLayout(mContext);
            RelativeLayout.LayoutParams rlLayoutSroll = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rlLayoutSroll.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            scrollView.addView(linearLayout,rlLayoutSroll);

            // Each id set here must match a case in onClickListener; an id with no case does
            // nothing when tapped.
            Button btnBanner1=new Button(mContext);
            btnBanner1.setId(100001);
            creatButton(btnBanner1,"showbanner");
            linearLayout.addView(btnBanner1);
            Button btnBanner2=new Button(mContext);
            btnBanner2.setId(100002);
            creatButton(btnBanner2,"hidebanner");
            linearLayout.addView(btnBanner2);

            // When the interstitial button is skipped the row holds five buttons instead of six,
            // and id 100003 never reaches the listener.
            if(allowInters(mContext)) {
                Button btnInters = new Button(mContext);
                btnInters.setId(100003);
                creatButton(btnInters, "inters");
                linearLayout.addView(btnInters);
            }
            Button btnVideo = new Button(mContext);
            btnVideo.setId(100004);
            creatButton(btnVideo,"video");
            linearLayout.addView(btnVideo);

            Button btnHome=new Button(mContext);
            btnHome.setId(100005);
            creatButton(btnHome,"home");
            linearLayout.addView(btnHome);

            Button btnInsVideo =new Button(mContext);
            btnInsVideo.setId(100006);
            creatButton(btnInsVideo,"insertvideo");
            linearLayout.addView(btnInsVideo);

        }else{
            isOpenAdsTest = false;
        }
    }

    private static TextView mTextView;
    private static Context mContext;
    private static String type = "splash";
    /**
     * Shared by every test button and dispatches on the view id. Ids 100003 and 100005 both call
     * showInterstitialAtOnce and differ only in the string passed, "auto" or "home".
     */
    private static View.OnClickListener onClickListener =  new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            UserAppHelper.LogD(DEBUGTAG, "    ....." + v.getId());
            switch (v.getId()) {
               case 100001:
                   UserAppHelper.LogD(DEBUGTAG, "    .....100001");
                   DbtAdSdkManager.getInstance().showBanner(0,false);
                   break;
                case 100002:
                    DbtAdSdkManager.getInstance().hiddenBanner();
                    break;
                case 100003:

                    DbtAdSdkManager.getInstance().showInterstitialAtOnce("auto");
                    break;
                case 100004:
                    DbtAdSdkManager.getInstance().showVideo(UserAppHelper.curApp(),0);
                    break;
                case 100005:
                    DbtAdSdkManager.getInstance().showInterstitialAtOnce("home");
                    break;
                case 100006:
                    DauAdzManager.getInstance().showInsertVideo();
                    break;
            }
        }
    };

    /**
     * Sets the label and attaches the shared listener; the id must already be set for the click to
     * map to an action.
     */
    private static void creatButton(Button btn,String str){
        btn.setText(str);
        btn.setOnClickListener(onClickListener);
    }

    /**
     * Reports only whether a marker file exists, without reading it. The path joins the external
     * storage root, APP_TOOLS, and the app key plus _AdTest; for an app key of 123 it ends in
     * APP_TOOLS/123_AdTest.
     */
    public static boolean getAdTestSwitch(Context context){
        String app_id = CommonUtil.getAppKey(Constant.sAppType.name,context);
        String sdRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        String path = sdRoot + File.separator + "APP_TOOLS" + File.separator+app_id+"_AdTest";
        File adTestFile = new File(path);
        if(adTestFile.exists()){
            return true;
        }
        return false;
    }


}
