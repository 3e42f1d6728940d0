/*
 * Gives a game one static entry point to SDK services: startup, payment, consent and runtime
 * permissions, GDPR and age prompts, login, analytics, online config and review prompts. Nearly
 * every public method logs the call and then hands off to a singleton, a static helper or a
 * manager fetched from DBTClient.getManager, so this class keeps little state of its own. Its
 * static fields hold four things: the permission helper made during the consent flow, the login
 * config built by loginInit, the listener told about privacy assent, and a flag that lets the
 * delayed confirm page continue the game only once. Some calls depend on order. loginInit must run
 * before login or switchLogin, or they pass a null config. The host activity must forward
 * permission and activity results, or the helpers started here never get them. Most calls that
 * open a screen first turn off interstitials with CommonUtil.setAllowShowInter(false).
 */
package com.valdarix.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.common.feedback.FeedbackAPI;
import com.valdarix.common.pay.ExitDelegate;
import com.valdarix.common.utils.AFInfoUtils;
import com.weltaria.ad.PayManager;
import com.weltaria.common.AppType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.Constant;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.PermissionResultDelegate;
import com.weltaria.common.PrivacyDialogResultDelegate;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.eligibleage.EligibleAgeHelper;
import com.weltaria.common.login.DBTLoginManager;
import com.weltaria.common.login.LoginConfigBean;
import com.weltaria.common.login.LoginDelegate;
import com.weltaria.common.login.UserInfo;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.NewGDPRDelegate;
import com.weltaria.common.managers.NewGDPRManager;
import com.weltaria.common.managers.PermissionRequestManager;
import com.weltaria.common.managers.PrivacyDelegate;
import com.weltaria.common.managers.PrivacyManager;
import com.weltaria.common.managers.PrivacyV2Manager;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.permission.PermissionHelper;
import com.weltaria.common.permission.PermissionInterface;
import com.weltaria.common.permission.Permissions;
import com.weltaria.common.policy.PrivacyHelper;
import com.weltaria.common.sensitiveword.SensitiveWordUtil;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.RegisterActivityHandler;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.StatisticUtils;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.common.utils.UnionIdUtils;
import com.weltaria.common.utils.UserFeedbackUtils;
import com.weltaria.pay.PayManagerCom;
import com.wedobest.banhao.BanhaoAPI;
import com.wedobest.common.statistic.NDStatisticHelper;

import java.lang.reflect.Method;
import java.util.Set;

@Keep
public class VALDARIXConfigure {
    private final static String TAG = VALDARIXConfigure.class.getSimpleName();

    /**
     * Created in requestPermissions once consent is given and no online delay applies, and
     * replaced on each such run. requestPermissionsResult forwards results to it only while it is
     * non-null.
     */
    private static PermissionHelper mPermissionHelper;
    /**
     * Stays null until loginInit runs. login and switchLogin pass on whatever it holds at that
     * moment.
     */
    private static LoginConfigBean loginConfigBean;
    /**
     * Listener set by setPrivacyDialogListener. Both consent branches call userAssent on it for an
     * agreeing code, before any permission step.
     */
    private static PrivacyDialogResultDelegate resultDelegate;

    /**
     * Static and never reset here. Once the confirm-page callback has let the game continue, later
     * completions of that page in the same process return at once.
     */
    private static boolean enterGame;

    /**
     * 初始化
     *
     * @param activity
     */
    public static void initMainAct(Activity activity) {
        // Stores the activity as the shared main activity before the pay and game helpers are set
        // up with it. initPayInGameFirstSceneLoadEnd later reads it back through getMainAct
        // instead of using its own argument.
        DBTLogger.PublicLogD("DBT_SDK initMainAct");
        ChannelUtil.instance().getChannelLocal();
        UserAppHelper.getInstance().setMainAct(activity);//游戏公用主activity
        UserApp.initPayinit(activity);
        UserApp.initMainGameAct(activity);
        DBTLogger.PublicLogD("initMainAct");
        BaseActivityHelper.initGameStatic(activity);
    }

    public static void jumpLeisureSubject() {
        DBTLogger.PublicLogD("DBT_SDK jumpLeisureSubject");
        // Turns off interstitials before the pay manager takes over, the same guard used before
        // the other screens this class opens.
        CommonUtil.setAllowShowInter(false);
        PayManager.getInstance().jumpLeisureSubject();
    }

    public static void initSDK(Application app, String appKey) {
        // The app type is set before any check, so it is recorded even when a check below fails
        // and the method returns with only an error log.
        UserAppHelper.setAppType(AppType.SDK);
        if (app == null) {
            Log.e(TAG, "Application is empty");
            return;
        }
        if (!(app instanceof Application)) {
            Log.e(TAG, "app is not Application");
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            Log.e(TAG, "AppKey is empty");
            return;
        }
        // Reached only when the application is non-null and the key is non-empty. The same app is
        // then used to derive the id from the key, store the GameID preference and set up UserApp.
        // setInitSDKResult(true) comes last, so it is set only after every earlier step has run
        // without throwing.
        UserAppHelper.getInstance().init(app);
        UnionIdUtils.setDbtId(app, appKey);
        SharedPreferencesUtil.getInstance().setString(app, "GameID", "9999");
        UserApp.getInstance().initUserApp(app);
        UserApp.getInstance().setInitSDKResult(true);
        DBTLogger.PublicLogE("DBT_SDK init SDK_Version：2.0.7, " +
                "Appkey："+appKey+", " +
                "AppPackageName："+app.getPackageName()+", AppChannel："+UserApp.getUmengChannel());
    }

    public static void initPayInStartAct(Context act) {
        // Passes the launch context straight to UserApp and, unlike most entry points here, writes
        // no log.
        UserApp.initPayInStartAct(act);
    }

    //游戏开屏完成调用
    public static void initPayInGameFirstSceneLoadEnd(Activity act) {
        DBTLogger.PublicLogD("DBT_SDK initPayInGameFirstSceneLoadEnd");
        CommonUtil.setAllowShowInter(false);
        // The permission check runs first, before any pay setup.
        DBTClient.getManager(PermissionRequestManager.class).checkRequestPermission(act);
        boolean permissionInGameRequest = ConstantReader.getAdsContantValueBool("PermissionInGameRequest", false);
        // PermissionInGameRequest defaults to false, which runs the pay manager's first-scene
        // setup here on the activity stored by initMainAct. When the constant is true, this call
        // skips that setup.
        if (!permissionInGameRequest) {
            PayManager.getInstance().initInGameFirstSceneLoadEnd(UserAppHelper.getInstance().getMainAct());
        }
    }

    /**
     * 道具交易
     *
     * @param payCode
     * @param extra
     * @param callback
     */
    public static void buyProduct(String payCode, String extra, PayManagerCom.NewOrderInfoCallback callback) {
        DBTLogger.PublicLogD("DBT_SDK buyProduct:" + payCode);
        CommonUtil.setAllowShowInter(false);
        // Nothing is returned; the order result comes back only through the callback.
        PayManager.newOrderInfoByGameStatic(payCode, extra, callback);
    }

    public static void exit(final Activity activity, final ExitDelegate exitDelegate) {
        DBTLogger.PublicLogD("DBT_SDK exit");
        boolean isSupport = PayManager.getInstance().supportExit();
        // When the pay manager offers its own exit flow, it handles the activity. Otherwise the
        // game's delegate shows its own exit screen, so exitDelegate must be non-null on that
        // path.
        if (isSupport) {
            PayManager.getInstance().exit(activity);
        } else {
            exitDelegate.showExit();
        }
    }

    /**
     * 道具交易，获取失败订单
     *
     * @param getFailedOrdersCallback
     */
    public static void getFailedOrders(PayManagerCom.GetFailedOrdersByPlatCallback getFailedOrdersCallback) {
        DBTLogger.PublicLogD("DBT_SDK getFailedOrders");
        // Failed orders come back through the callback, not as a return value.
        PayManager.getFailedOrdersByPlatStatic(getFailedOrdersCallback);
    }

    /**
     * 充值完成回调。
     *
     * @param payCode
     */
    public static void notifyProductResult(String payCode) {
        DBTLogger.PublicLogD("DBT_SDK notifyProductResult:" + payCode);
        // Forwards the code to the pay manager's success handler and nothing else.
        PayManager.buySuccessCallBackFormUserStatic(payCode);
    }

    public static String getGameBanhaoCode() {
        DBTLogger.PublicLogD("DBT_SDK getGameBanhaoCode");
        return BanhaoAPI.getBanhaoCode();
    }

    public static String getGameBanhaoString() {
        DBTLogger.PublicLogD("DBT_SDK getGameBanhaoString");
        return BanhaoAPI.getBanhaoString();
    }

    public static void overrideUserInfo(Activity activity) {
        DBTLogger.PublicLogD("DBT_SDK overrideUserInfo");
        DBTClient.getManager(DBTLoginManager.class).overrideUserInfo(activity, "01");
    }

    private static void requestPermissions(final Activity act) {
        // Runs the public flow below with a delegate that only logs each outcome.
        VALDARIXConfigure.requestPermissions(act, new PermissionResultDelegate() {
            @Override
            public void requestPermissionsSuccess() {
                DBTLogger.PublicLogD("DBT_SDK requestPermissionsSuccess");

            }

            @Override
            public void requestPermissionsFail() {
                DBTLogger.PublicLogD("DBT_SDK requestPermissionsFail");

            }
        });
    }

    public static void requestPermissions(final Activity act, final PermissionResultDelegate delegate) {
        // Shows a consent dialog and then decides whether to ask for runtime permissions now. Code
        // 0 ends the process. An agreeing code first tells resultDelegate. An empty or
        // non-negative OnlinePermissionLimitDays value then skips the request and reports success.
        // Only a negative or unparsable value reaches PermissionHelper. On the paths that go on,
        // the delegate is told before initAfterPrivacy runs.
        DBTLogger.PublicLogD("DBT_SDK requestPermissions");
        boolean useAppCommonInfoPage = ConstantReader.getAdsContantValueBool("useAppCommonInfoPage", false);
        // true uses PrivacyV2Manager, false uses PrivacyManager. The two branches share their
        // shape and differ mainly in which codes skip straight past the permission step.
        if (useAppCommonInfoPage) {
            DBTClient.getManager(PrivacyV2Manager.class).showPrivacy(act, new PrivacyDelegate() {
                @Override
                public void onComplete(int code, String msg) {
                    DBTLogger.LogD(TAG, "隐私政策协议弹框完成,code:" + code + ",msg:" + msg);
                    if (code == 0) {//玩家没有同意，退出游戏
                        DBTLogger.LogD(TAG, "隐私政策协议弹框，用户选择不同意，退出游戏");
                        // System.exit(0) ends the process at once, so neither the delegate nor
                        // initAfterPrivacy hears of a refusal.
                        System.exit(0);
                    } else {
                        // In this branch both -1 and 11 go to the delayed confirm page below, and
                        // any other nonzero code counts as agreement. For example, code 1 goes on
                        // to the permission logic, while code 11 opens enterConfirmPage.
                        if (code != -1 && code != 11) {
                            if (resultDelegate != null) {
                                resultDelegate.userAssent();
                            }
                            DBTLogger.LogD(TAG, "隐私政策协议弹框，用户选择同意，进行授权提示。");
                            // An empty value here means no limit is set. The request is then
                            // skipped and reported as a success.
                            String permissionDelayTime = DBTOnlineConfigAgent.getConfigParams("OnlinePermissionLimitDays");
                            if (TextUtils.isEmpty(permissionDelayTime)) {
                                DBTLogger.LogD(TAG, "未配置权限时间限制，开屏页不申请权限");
                                delegate.requestPermissionsSuccess();
                                UserApp.getInstance().initAfterPrivacy(act);
                                return;
                            } else {
                                // Starts at -1, so an unparsable value such as "abc" stays
                                // negative and falls through to a real permission request, as an
                                // explicit "-1" does. Values such as "0" or "3" skip the request.
                                int delayTime = -1;
                                try {
                                    delayTime = Integer.parseInt(permissionDelayTime);
                                    DBTLogger.LogD(TAG, "获取到在线参数配置的延时时长delayTime：" + delayTime);
                                } catch (Exception e) {
                                    DBTLogger.LogE(TAG, "在线参数配置异常：" + permissionDelayTime);
                                    e.printStackTrace();
                                }
                                if (delayTime >= 0) {//时间限制大于-1，延时的这个时间内不申请权限
                                    DBTLogger.LogD(TAG, "已配置权限时间限制大于-1，开屏页不申请权限...>" + delayTime);
                                    delegate.requestPermissionsSuccess();
                                    UserApp.getInstance().initAfterPrivacy(act);
                                    return;
                                }
                            }
                            // Replaces any earlier helper, so requestPermissionsResult reaches the
                            // helper that made this request.
                            mPermissionHelper = new PermissionHelper(act, new PermissionInterface() {
                                @Override
                                public String[] getPermissions() {
                                    return Permissions.getPermissions();
                                }

                                @Override
                                public int getPermissionsRequestCode() {
                                    return 1000;
                                }

                                @Override
                                public void requestPermissionsFail() {
                                    DBTLogger.LogD(TAG, "协议申请成功，用户没有授权");
                                    delegate.requestPermissionsFail();
                                    // A denial still lets the game go on. After the delegate hears
                                    // of the failure, initAfterPrivacy runs as it does on success.
                                    UserApp.getInstance().initAfterPrivacy(act);

                                    // After a denial, resets the frequency-control start time on
                                    // the same manager that showed the dialog, PrivacyV2Manager in
                                    // this branch.
                                    DBTClient.getManager(PrivacyV2Manager.class).resetPermissionFrequencyControlStartTime();
                                }

                                @Override
                                public void requestPermissionsSuccess() {
                                    DBTLogger.LogD(TAG, "权限申请成功，获得用户授权");
                                    delegate.requestPermissionsSuccess();
                                    UserApp.getInstance().initAfterPrivacy(act);
                                }
                            });
                            mPermissionHelper.requestPermissions();
                        } else {
                            UserApp.LogD(TAG, "时长后弹窗控制时");
                            //时长后弹窗控制
                            DBTClient.getManager(PrivacyV2Manager.class).enterConfirmPage(act, new PrivacyDelegate() {
                                @Override
                                public void onComplete(int code, String msg) {
                                    if (enterGame)//避免重复调用
                                        return;
                                    DBTLogger.LogD(TAG, "onComplete：" + msg);
                                    delegate.requestPermissionsFail();
                                    UserApp.getInstance().initAfterPrivacy(act);
                                    // Set only after the delegate and initAfterPrivacy have run,
                                    // so the guard takes effect for completions that come after
                                    // this one.
                                    enterGame = true;
                                }
                            });
                        }
                    }
                }
            });
        } else {
            // In this branch only -1 skips the permission step. Code 11, which the V2 branch sends
            // to the confirm page, counts as agreement here.
            DBTClient.getManager(PrivacyManager.class).showPrivacy(act, new PrivacyDelegate() {
                @Override
                public void onComplete(int code, String msg) {
                    DBTLogger.LogD(TAG, "隐私政策协议弹框完成,code:" + code + ",msg:" + msg);
                    if (code == 0) {//玩家没有同意，退出游戏
                        DBTLogger.LogD(TAG, "隐私政策协议弹框，用户选择不同意，退出游戏");
                        System.exit(0);
                    } else {
                        if (code != -1) {//不同意的情况下，这里就不调申请权限了
                            if (resultDelegate != null) {
                                resultDelegate.userAssent();
                            }
                            DBTLogger.LogD(TAG, "隐私政策协议弹框，用户选择同意，进行授权提示。");
                            String permissionDelayTime = DBTOnlineConfigAgent.getConfigParams("OnlinePermissionLimitDays");
                            if (TextUtils.isEmpty(permissionDelayTime)) {
                                DBTLogger.LogD(TAG, "未配置权限时间限制，开屏页不申请权限");
                                delegate.requestPermissionsSuccess();
                                UserApp.getInstance().initAfterPrivacy(act);
                                return;
                            } else {
                                int delayTime = -1;
                                try {
                                    delayTime = Integer.parseInt(permissionDelayTime);
                                    DBTLogger.LogD(TAG, "获取到在线参数配置的延时时长delayTime：" + delayTime);
                                } catch (Exception e) {
                                    DBTLogger.LogE(TAG, "在线参数配置异常：" + permissionDelayTime);
                                    e.printStackTrace();
                                }
                                if (delayTime >= 0) {//时间限制大于-1，延时的这个时间内不申请权限
                                    DBTLogger.LogD(TAG, "已配置权限时间限制大于-1，开屏页不申请权限...>" + delayTime);
                                    delegate.requestPermissionsSuccess();
                                    UserApp.getInstance().initAfterPrivacy(act);
                                    return;
                                }
                            }
                            mPermissionHelper = new PermissionHelper(act, new PermissionInterface() {
                                @Override
                                public String[] getPermissions() {
                                    return Permissions.getPermissions();
                                }

                                @Override
                                public int getPermissionsRequestCode() {
                                    return 1000;
                                }

                                @Override
                                public void requestPermissionsFail() {
                                    DBTLogger.LogD(TAG, "协议申请成功，用户没有授权");
                                    delegate.requestPermissionsFail();
                                    UserApp.getInstance().initAfterPrivacy(act);

                                    // Same reset as in the V2 branch, made on PrivacyManager
                                    // because that manager showed this dialog.
                                    DBTClient.getManager(PrivacyManager.class).resetPermissionFrequencyControlStartTime();
                                }

                                @Override
                                public void requestPermissionsSuccess() {
                                    DBTLogger.LogD(TAG, "权限申请成功，获得用户授权");
                                    delegate.requestPermissionsSuccess();
                                    UserApp.getInstance().initAfterPrivacy(act);
                                }
                            });
                            mPermissionHelper.requestPermissions();
                        } else {
                            UserApp.LogD(TAG, "隐私政策协议弹框，用户选择不同意，直接进入游戏，不进行授权提示。");
                            // A refusal still starts the game without a permission prompt. The
                            // delegate gets requestPermissionsFail and then initAfterPrivacy runs.
                            delegate.requestPermissionsFail();
                            UserApp.getInstance().initAfterPrivacy(act);
                        }
                    }
                }
            });
        }
    }
    /**
     * The host activity has to forward its permission results here. They go to the consent-flow
     * helper when one exists, and always also to PermissionRequestManager, the manager that
     * initPayInGameFirstSceneLoadEnd asks to check permissions.
     */
    public static void requestPermissionsResult(int requestCode,
                                                @NonNull String[] permissions,
                                                @NonNull int[] grantResults) {
        DBTLogger.PublicLogD("DBT_SDK requestPermissionsResult");
        if (mPermissionHelper != null) {
            mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
        }
        DBTClient.getManager(PermissionRequestManager.class).onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    public static void setPrivacyDialogListener(PrivacyDialogResultDelegate delegate) {
        DBTLogger.PublicLogD("DBT_SDK setPrivacyDialogListener");
        // Only one listener is kept, so a later call replaces it. Passing null stops the notices,
        // because the consent flow checks for null before calling it.
        resultDelegate = delegate;
    }

    /**
     * 是否位于欧洲经济区或位置未知，true：是；false：否
     */
    public static boolean isLocationInEea() {
        DBTLogger.PublicLogD("DBT_SDK isLocationInEea");
        // A true result also covers a location that could not be found, not only one known to be
        // in the area.
        boolean locationInEea = DBTClient.getManager(NewGDPRManager.class).locationInEeaOrUnknown();
        DBTLogger.PublicLogD("isLocationInEea:" + locationInEea);
        return locationInEea;
    }

    /**
     * 游戏内调用，显示GDPR同意协议弹框
     * @param act
     * @param delegate
     */
    public static void showGDPRDialogInGame(final Activity act, NewGDPRDelegate delegate) {
        DBTLogger.PublicLogD("DBT_SDK showGDPRDialogInGame");
        // The in-game and launcher variants differ only in which NewGDPRManager method they call.
        // Both turn off interstitials first.
        CommonUtil.setAllowShowInter(false);
        DBTClient.getManager(NewGDPRManager.class).showGDPRInApp(act, 0, "", delegate);
    }

    /**
     * 开屏调用，显示GDPR同意协议弹框
     * @param act
     * @param delegate
     */
    public static void showGDPRDialogInLuncher(final Activity act, NewGDPRDelegate delegate) {
        DBTLogger.PublicLogD("DBT_SDK showGDPRDialogInLuncher");
        CommonUtil.setAllowShowInter(false);
        DBTClient.getManager(NewGDPRManager.class).showGDPRInLauncher(act, delegate);
    }

    public static void registerActivity(Activity actvity) {
        // The activity's class name is read for the log, so a null activity throws here before the
        // handler is reached.
        DBTLogger.PublicLogD("DBT_SDK registerActivity:" + actvity.getClass().getName());
        RegisterActivityHandler.getInstance().registerActivity(actvity);
    }


    public static void setLogEnabled(boolean isDebug) {
        DBTLogger.PublicLogD("DBT_SDK setLogEnabled:" + isDebug);
        // Writes a shared static flag, so the change applies to everything in the process that
        // reads Constant.DEBUGMODE, not only to this class.
        Constant.DEBUGMODE = isDebug;
    }
    
    /**
     * 设置PayManager管理类使用的Activity。
     * @param activity
     */
    public static void setPayActivity(Activity activity){
        DBTLogger.PublicLogD("DBT_SDK setPayActivity");
        // Changes the activity held by the PayManager singleton, which affects later pay calls
        // such as buyProduct and exit.
        PayManager.getInstance().setContext(activity);
    }

    public static boolean isShowUnderAgeIconStatic(){
        DBTLogger.PublicLogD("DBT_SDK isShowUnderAgeIconStatic");
        boolean isShowUnderAgeIcon = false;
        // The icon shows only when AppLocation is 0 (its default) and the device language is "cn"
        // in any case; ShowUnderAgeIcon then decides and defaults to true. For example, location
        // 0, language "cn" and no ShowUnderAgeIcon entry give true. Any other location or language
        // gives false without reading that constant.
        int appLocation = ConstantReader.getAdsContantValueInt("AppLocation",0);
        if(appLocation == 0
                && "cn".equalsIgnoreCase(DevicesUtils.getCurrentLanguage(UserApp.curApp()))){
            isShowUnderAgeIcon = ConstantReader.getAdsContantValueBool("ShowUnderAgeIcon",true);
        }
        DBTLogger.LogD(TAG,"isShowUnderAgeIconStatic:"+isShowUnderAgeIcon);
        return isShowUnderAgeIcon;
    }

    /**
     * 实名认证等级，不显示未成年图标时返回0
     */
    public static int getUnderAgeLimitLevelStatic() {
        DBTLogger.PublicLogD("DBT_SDK getUnderAgeLimitLevelStatic");
        int level = 0;
        // Reuses the icon check, so the level is 0 whenever the icon is hidden, whatever the age
        // helper would report.
        if (isShowUnderAgeIconStatic()) {
            level = EligibleAgeHelper.getUnderAgeLimitLevelStatic();
        }
        DBTLogger.LogD(TAG, "getUnderAgeLimitLevelStatic---level:" + level);
        return level;
    }


    public static void showEligibleAgeAlertStatic() {
        DBTLogger.PublicLogD("DBT_SDK showEligibleAgeAlertStatic");
        CommonUtil.setAllowShowInter(false);
        // Shows the alert on the current top activity, since the method takes no activity
        // argument.
        EligibleAgeHelper.showEligibleAgeAlert(UserApp.getTopAct());

        int targetSDKVersion = UserAppHelper.curApp().getApplicationInfo().targetSdkVersion;
    }

    public static void showFeedback(Context context){
        DBTLogger.PublicLogD("DBT_SDK showFeedback");
        FeedbackAPI.showFeedback(context);
    }

    public static String checkSensitiveWord(String txt){
        DBTLogger.PublicLogD("DBT_SDK checkSensitiveWord");
        String errWord="";
        // Collects the sensitive words found in the text. The comma-joined result below is built
        // only from a non-null, non-empty set.
        Set<String> sensitiveWord = SensitiveWordUtil.getSensitiveWord(txt);
        if(sensitiveWord!=null && !sensitiveWord.isEmpty()){
            for(String word:sensitiveWord){
                errWord+=word+",";
            }
            // The set is non-empty here, so the string ends with at least one comma to cut. For
            // example, matches a and b give "a,b" in the set's order. No match gives "".
            errWord = errWord.substring(0,errWord.length()-1);
        }
        return errWord;
    }

    public static void onEvent(String event, String label, int value) {
        DBTLogger.PublicLogD("DBT_SDK onEvent:" + event);
        // Only this variant passes the current application. The once-only and duration variants
        // below hand their raw values straight to StatisticUtils.
        StatisticUtils.onEvent(UserApp.curApp(), event, label, value);
    }

    public static void onEventOnlyOnce(String event, String key, int value) {
        DBTLogger.PublicLogD("DBT_SDK onEventOnlyOnce:" + event);
        StatisticUtils.onEventOnlyOnce(event, key, value);
    }

    public static void onDuration(String event, String label, int milliseconds) {
        DBTLogger.PublicLogD("DBT_SDK onDuration:" + event);
        StatisticUtils.onEventDuration(event, label, milliseconds);
    }

    /**
     * 登录
     * @param activity
     * @param delegate
     */
    public static void login(Activity activity, final LoginDelegate delegate) {
        DBTLogger.PublicLogD("DBT_SDK login");
        // Uses the config built by loginInit. Before loginInit runs it is null.
        DBTClient.getManager(DBTLoginManager.class).login(activity, loginConfigBean, delegate);
    }

    /**
     * 切换登录
     * @param activity
     * @param delegate
     */
    public static void switchLogin(Activity activity, final LoginDelegate delegate) {
        DBTLogger.PublicLogD("DBT_SDK switchLogin");
        // Passes the same config as login, so loginInit is needed before this call too.
        DBTClient.getManager(DBTLoginManager.class).switchLogin(activity, loginConfigBean, delegate);
    }

    public static void loginInit() {
        DBTLogger.PublicLogD("DBT_SDK loginInit");
        // A new config replaces the old one on every call, so values read earlier are never kept.
        loginConfigBean = new LoginConfigBean();
        String qqAppId = ConstantReader.getValue("qqAppId");
        String qqAppKey = ConstantReader.getValue("qqAppKey");
        String wxAppId = ConstantReader.getValue("wxAppId");
        String wxAppSecret = ConstantReader.getValue("wxAppSecret");
        // A platform is set only when both of its values are non-empty. With one missing, for
        // example qqAppId set but qqAppKey empty, that platform is left unset and only logged.
        if (!TextUtils.isEmpty(qqAppId) && !TextUtils.isEmpty(qqAppKey)) {
            loginConfigBean.setQq(new LoginConfigBean.PlatformConfigBean(qqAppId, qqAppKey));
        } else {
            DBTLogger.LogD(TAG, "DBT登录，QQ参数没有配置");
        }
        if (!TextUtils.isEmpty(wxAppId) && !TextUtils.isEmpty(wxAppSecret)) {
            loginConfigBean.setWx(new LoginConfigBean.PlatformConfigBean(wxAppId, wxAppSecret));
        } else {
            DBTLogger.LogD(TAG, "DBT登录，微信参数没有配置");
        }
        // The login manager is initialised after the config is built, whichever platforms ended up
        // set.
        DBTClient.getManager(DBTLoginManager.class).init();
    }

    /**
     * 获取登录的用户信息
     * @param activity
     * @return
     */
    public static UserInfo getUserInfo(Activity activity) {
        DBTLogger.PublicLogD("DBT_SDK getUserInfo");
        return DBTClient.getManager(DBTLoginManager.class).getUserInfo(activity);
    }

    public static void jumpToUserAgreementView(Activity act) {
        DBTLogger.PublicLogD("DBT_SDK jumpToUserAgreementView");
        // Both agreement pages turn off interstitials before opening.
        CommonUtil.setAllowShowInter(false);
        PrivacyHelper.gotoTermsServiceStatic(act);
    }

    public static void jumpToPrivacyPolicyView(Activity act) {
        DBTLogger.PublicLogD("DBT_SDK jumpToPrivacyPolicyView");
        CommonUtil.setAllowShowInter(false);
        PrivacyHelper.gotoPrivacyPolicyStatic(act);
    }

    public static void setAFChannel(String channel){
        DBTLogger.PublicLogD("DBT_SDK setAFChannel:" +channel);
        // setAFChannel and setAFUid only store their values in AFInfoUtils; this class sends them
        // nowhere.
        AFInfoUtils.getInstance().setAfChannel(channel);
    }

    public static void setAFUid(String uid){
        DBTLogger.PublicLogD("DBT_SDK setAFUid:" +uid);
        AFInfoUtils.getInstance().setAfUid(uid);
    }

    public static int getABChannelId() {
        DBTLogger.PublicLogD("DBT_SDK getABChannelId");
        return ChannelUtil.instance().getAppChannelId();
    }

    public static String getChannel(Context context){
        DBTLogger.PublicLogD("DBT_SDK getChannel");
        return UserApp.getUmengChannel();
    }

    public static void goEvaluate(final Activity activity) {
        DBTLogger.PublicLogD("DBT_SDK goEvaluate");

        // In-app review is used only when both the local CommentType constant and its online value
        // are 1. The local default is 0 and the online default is 1. So with nothing set the
        // comment dialog shows, while a local 1 with no online value uses in-app review.
        final int commentType = ConstantReader.getAdsContantValueInt("CommentType", 0);
        String onlineCommentType = BaseActivityHelper.getOnlineConfigParams("CommentType");
        int onlineCommentTypeInt = TypeUtil.ObjectToIntDef(onlineCommentType, 1);//线上读取不到时默认1
        DBTLogger.LogD(TAG, "commentType:" + commentType + ",commentTypeOnline:" + onlineCommentTypeInt);
        if ((commentType == 1) && (onlineCommentTypeInt == 1)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The class is looked up by name at run time. Any failure, including a
                        // missing class, is caught and logged, and the comment dialog is not shown
                        // instead.
                        Class<?> cls = Class.forName("com.weltaria.third.manager.DBTInAppReview");
                        Method inAppReviewStatic = cls.getMethod("reviewToGooglePlay");
                        inAppReviewStatic.invoke(null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        DBTLogger.LogD("游戏调用inAppReviewStatic应用内评价报错：" + ex.getMessage());
                    }
                }
            });
        } else {
            UserFeedbackUtils.showComment(activity);
        }
    }

    public static void flushCurrentUserInfo(String userInfo) {
        DBTLogger.PublicLogD("DBT_SDK flushCurrentUserInfo");
        NDStatisticHelper.flushCurrentUserInfo(userInfo);
    }

    public static String getOnlineConfigParams(String key) {
        DBTLogger.PublicLogD("DBT_SDK getOnlineConfigParams:" + key);
        // Returns "" only when the lookup throws. Otherwise the agent's value comes back
        // unchanged.
        String value = "";
        try {
            value = DBTOnlineConfigAgent.getConfigParams(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static int getOrganicInstall(){
        DBTLogger.PublicLogD("DBT_SDK getOrganicInstall");
        int result = -1;
        DBTLogger.LogD("游戏调用获取getOrganicInstallStatic");
        // The stored AF_STATUS becomes -1 when it is empty or absent, 0 for "Organic" in any case,
        // and 1 for any other text. For example, "organic" gives 0 and "Non-organic" gives 1.
        String AF_STATUS = SharedPreferencesUtil.getInstance().getString(UserApp.curApp(), "AF_STATUS", "");
        if (TextUtils.isEmpty(AF_STATUS)) {
        } else {
            if ("Organic".equalsIgnoreCase(AF_STATUS)) {
                result = 0;
            } else {
                result = 1;
            }
        }
        return result;
    }

    public static void onNewEvent(String event) {
        DBTLogger.PublicLogD("DBT_SDK onNewEvent:" + event);
        StatisticUtils.onNewEvent(event);
    }

    public static void onNewEvent(String event, String json) {
        DBTLogger.PublicLogD("DBT_SDK onNewEvent:" + event+ " json:" + json);
        StatisticUtils.onNewEvent(event, json);
    }

    public static void onNewEventSyncAF(String event, String json) {
        DBTLogger.PublicLogD("DBT_SDK onNewEventSyncAF:" + event+ " json:" + json);
        // Differs from the two-argument onNewEvent only in the extra int array passed to
        // StatisticUtils.
        StatisticUtils.onNewEvent(event, json,new int[]{3});
    }

    public static void onNewEventOnlyOnce(String event) {
        DBTLogger.PublicLogD("DBT_SDK onNewEventOnlyOnce:" + event);
        // The once-only variants rely on StatisticUtils to record that an event was sent; this
        // class keeps no record of its own.
        StatisticUtils.onNewEventOnlyOnce(event);
    }

    public static void onNewEventOnlyOnce(String event, String json) {
        DBTLogger.PublicLogD("DBT_SDK onNewEventOnlyOnce:" + event+ " json:" + json);
        StatisticUtils.onNewEventOnlyOnce(event, json);
    }

    public static void onNewEventDurationStart(String event) {
        DBTLogger.PublicLogD("DBT_SDK onNewEventDurationStart:" + event);
        StatisticUtils.onNewEventDurationStart(event);
    }

    public static void onNewEventDurationEnd(String event) {
        DBTLogger.PublicLogD("DBT_SDK onNewEventDurationEnd:" + event);
        StatisticUtils.onNewEventDurationEnd(event);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        DBTLogger.PublicLogD("DBT_SDK onActivityResult");
        // Each result goes to both the pay manager and the login manager, so the host activity has
        // to call this from its own onActivityResult.
        PayManager.getInstance().onActivityResult(requestCode, resultCode, data);
        DBTClient.getManager(DBTLoginManager.class).onActivityResult(requestCode, resultCode, data);
    }
}
