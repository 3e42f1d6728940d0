/*
 * Decides at startup whether a privacy consent page is needed, shows it after a short delay, and
 * records what the user chose. showPrivacy combines region, channel and config values, the stored
 * agree flag, a two-day window kept as a timestamp in shared preferences, and the
 * permission-update state from PermissionAdapter. It may also fetch a versioned update text from
 * online config and show that text page instead of the permission page. Agreement is kept as a
 * boolean in the DBTPrivacy preferences and the accepted update version in SharedPreferencesUtil,
 * and both feed back into the next showPrivacy call. The licence list and the under-age limit are
 * read from assets and helpers only while PrivacyFlags.enabled is set.
 */
package com.lorlatra.common.dbtprivacy.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.lorlatra.common.privacyv2.ui.customAlert.CountdownPrivacyPage;
import com.lorlatra.common.privacyv2.ui.customAlert.InflatedAlertDialog;
import com.lorlatra.common.privacyv2.ui.customAlert.PrivacyDialog;
import com.lorlatra.common.privacyv2.ui.customAlert.PrivacyPermissionPage;
import com.lorlatra.common.privacyv2.ui.customAlert.TextPrivacyPage;
import com.lorlatra.common.privacyv2.util.PrivacyFlags;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.eligibleage.EligibleAgeHelper;
import com.weltaria.common.managers.PrivacyDelegate;
import com.weltaria.common.managers.PrivacyManager;
import com.weltaria.common.managers.PrivacyV2Manager;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.permission.PermissionAdapter;
import com.weltaria.common.permission.Permissions;
import com.weltaria.common.policy.PrivacyHelper;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.TypeUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Drives the startup privacy dialog, the privacy-update dialog and the startup confirm page, and
 * reports each outcome through PrivacyDelegate.onComplete. Codes used here: 0 quit, 1 agreed, -1
 * not shown while inside the frequency window, 11 not shown, 12 confirm page accepted, 13 confirm
 * page disabled. showPrivacy or enterConfirmPage must run first, because each sets the context that
 * most other methods read.
 */
@Keep
public class PrivacyManagerV2Imp implements PrivacyV2Manager, PrivacyManager {

    static final String PrivacyManagerVersion = "1.1.1";
    private final static String TAG = "PrivacyManagerImp";
    /**
     * Delay in milliseconds between a showSplashPage call and the page appearing, as passed to
     * Handler.postDelayed.
     */
    private static final int DEFAULT_SPLASH_DURATION = 500;

    // 隐私更新内容前附加的提示
    private static final String UPDATE_CONTENT_HEADER = "隐私内容出现变更，详情请见<a href=\"http://privacy.html\">《隐私政策》</a>和<a href=\"http://xieyi.html\">《用户协议》</a>。";

    /**
     * Held weakly so this manager does not keep an Activity alive. Any getContext call may
     * therefore see null once the Activity has been collected.
     */
    private WeakReference<Context> mContext = null;
    /**
     * The page currently shown. showPrivacy refuses to open another while its dialog is showing,
     * and onDestroy dismisses and clears it.
     */
    private PrivacyDialog mAlertView;
    private PrivacyDelegate mDelegate;
    private final String DBT_PRIVACY_DLG= "dbt_privacy_dlg";
    private final String DBT_PRIVACY_AGREE= "dbt_privacy_agree";
    private final String DBT_PRIVACY_DISAGREE_PRE= "dbt_privacy_disagree_pre";
    private final String DBT_PRIVACY_AGREE_DLG2= "dbt_privacy_agree_dlg2";
    private final String DBT_PRIVACY_DISAGREE_DLG2= "dbt_privacy_disagree_dlg2";
    /**
     * The DBTPrivacy preferences file that holds alreadyAgreeFlag. showPrivacy opens it, or an
     * agree-flag method opens it lazily from the application when it runs first.
     */
    SharedPreferences sharedPreferences;
    /**
     * Set by isPopAlert to whether config, location and region allow any privacy page.
     * isPopUpdateAlert only returns this cached value, so it means something only after isPopAlert
     * has run.
     */
    private boolean canShowUpdateDialog = false;

    /**
     * Copy of the permission-updated flag from the last isPopAlert. showPrivacy uses it to switch
     * mix mode on.
     */
    private boolean isUpdatedPermissionValid = false;

    /**
     * Holds the time of the last agreement as seconds since the epoch, in decimal text.
     */
    private static String PRIVACY_ALERT_LAST_SHOW_TIME_KEY = "PRIVACY_ALERT_LAST_SHOW_TIME_KEY";
    /**
     * Stores the last accepted update version. checkPrivacyUpdate shows content only when the
     * online version is greater than this one.
     */
    private static String DBT_PRIVACY_UPDATE_VERSION_KEY = "DBT_PRIVACY_UPDATE_VERSION_KEY";
    /**
     * Length of the frequency window in whole days. See isAtPermissionFrequencyControl for how the
     * difference is rounded.
     */
    private static int PRIVACY_ALERT_FREQUENCY_CONTROL_DAY = 2;



    /**
     * Set by checkPrivacyUpdate before the update page is shown. It is written to preferences only
     * when the user confirms that page.
     */
    private int updateVersion;    // 下发的版本号
    /**
     * Cache of the weighted length of each licence line. getItemLength fills it, and it lives as
     * long as this instance.
     */
    private HashMap<String, Integer> banhaoItemMap = new HashMap<String, Integer>();

    /**
     * Receives the update text from checkPrivacyUpdate, which calls it on the same thread before
     * returning true. The state passed is 0 in every call shown.
     */
    interface UpdateCallback {
        public void onUpdateContent(int state ,String updateContent);
    }

    /**
     * Returns true when a startup page must be shown. That needs the config flag on, AppLocation 0
     * and a CN region, and then either the user has not agreed and is outside the frequency
     * window, or PermissionAdapter reports updated permissions. For example, a CN user who agreed
     * yesterday sees nothing unless the permissions changed. As side effects it stores
     * canShowUpdateDialog and isUpdatedPermissionValid, which showPrivacy reads right after this
     * call.
     */
    private boolean isPopAlert() {

        BaseActivityHelper.isInstallVersion(getContext());

        // 中国地区
        boolean is_CN_Region = false;
        // The region counts as CN when either the local channel is cn or the channel from
        // UserAppHelper matches the value checked below. Both comparisons ignore case.
        if ("cn".equalsIgnoreCase(ChannelUtil.instance().getChannelLocal())) {
            is_CN_Region = true;
        }
        // oppo渠道同样视为中国地区
        if ("oppo".equalsIgnoreCase(UserAppHelper.getUmengChannel())) {
            is_CN_Region = true;
        }

        // AppLocation 为 0 时视为true
        boolean is_AppLocation = (ConstantReader.getAdsContantValueInt("AppLocation" , 0) == 0) ;
        // 是否开启应用的隐私弹窗，默认是开启true
        boolean showStartupActivityPrivacyDialog = ConstantReader.getAdsContantValueBool("ShowStartActPrivacyDlg", true);

        // 用户是否同意协议
        boolean alreadyAgree = getAlreadyAgree();

        // This cast needs the context given to showPrivacy to be an Activity; a plain Context
        // throws ClassCastException here.
        boolean isUpdatedPermission = PermissionAdapter.getIsPermissionUpdated(((Activity) (getContext())));

        isUpdatedPermissionValid = isUpdatedPermission;
        DBTLogger.LogD(TAG, "CN地区：" + is_CN_Region + ",市场需要:" + showStartupActivityPrivacyDialog + ",用户同意:" + alreadyAgree);

        // 参数配置、应用位置、地区都满足才弹Privacy弹窗
        boolean canShowAlert = showStartupActivityPrivacyDialog && is_AppLocation && is_CN_Region;

        // 时间间隔判断
        boolean isFreqContrl = !alreadyAgree && !isAtPermissionFrequencyControl();

        canShowUpdateDialog = canShowAlert;
        DBTLogger.LogD(TAG, "权限升级：" + isUpdatedPermission + ",时间间隔判断:" + isFreqContrl);
        // A permission update overrides both the agree flag and the frequency window. It never
        // overrides the config, location and region checks held in canShowUpdateDialog.
        return  canShowUpdateDialog && (isFreqContrl || isUpdatedPermission);
    }

    /**
     * Valid only after isPopAlert has run in the same showPrivacy call, since it reads the field
     * that call sets.
     */
    private boolean isPopUpdateAlert() {
        return  canShowUpdateDialog  ;
    }

    /**
     * Reads privacy_update_info from online config as JSON with an integer version and a content
     * string. If the version is greater than the stored one, it records that version in
     * updateVersion, adds the header, hands the text to cb and returns true. Otherwise, or on any
     * parse error, it returns false. Example: stored 3 and online 4 gives true; online 3 gives
     * false.
     */
    public boolean checkPrivacyUpdate(PrivacyManagerV2Imp.UpdateCallback cb, String atCode) {

        DBTLogger.LogD(TAG, "going to check privacy update content.");

        // Makes sure the config agent is initialised with the application before the parameter is
        // read.
        if (!DBTOnlineConfigAgent.getInitialized()) {
            DBTOnlineConfigAgent.init(UserAppHelper.curApp());
        }
        String appinfo = TypeUtil.ObjectToStringDef(
                BaseActivityHelper.getOnlineConfigParams("privacy_update_info"), null);
        if (!TextUtils.isEmpty(appinfo)) {

            DBTLogger.LogD(TAG, "privacy update content exist.");
            try {
                JSONObject appInfoObj = new JSONObject(appinfo);
                int oldVersion = getLocalPrivacyUpdateVersion();
                // The cast needs version to be a JSON integer. A string, or a number too large for
                // an int, throws ClassCastException, and the catch below turns that into false.
                int newVersion = (Integer) appInfoObj.get("version");
                DBTLogger.LogD(TAG,"privacy update oldVersion= " + oldVersion + " newVersion= " + newVersion);
                if (newVersion > oldVersion) {
                    // updateVersion is set before content is read. A missing content key therefore
                    // still leaves the new version here, even though false is returned.
                    updateVersion = newVersion;
                    String content = appInfoObj.getString("content");
                    if (!TextUtils.isEmpty(UPDATE_CONTENT_HEADER)) {
                        content = UPDATE_CONTENT_HEADER + "<br>" + content;
                    }
                    if (!TextUtils.isEmpty(content)) {
                        DBTLogger.LogD(TAG,"Going to show new update content");
                        if (null != cb) {
                            // The callback runs before true is returned, so the caller's page is
                            // already scheduled by the time its condition sees true.
                            cb.onUpdateContent(0,content);
                        }
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                DBTLogger.LogD(TAG,"checkPrivacyUpdate fail");
            }
        }
        return false;
    }

    /**
     * Counts this display, shows the permission page when updateContent is empty and the text page
     * otherwise, then logs a show event. Both listeners map the same action codes. EXTRA reports
     * quit, 999 opens the eligible-age alert, CONFIRM stores agreement and reports agreement, and
     * BACK and NEUTRAL open the policy and terms pages. Only the quit and confirm branches return
     * true.
     */
    private void startPrivacyAlert(final String updateContent , final boolean isUpdate){
        final int UnderAgeLimit = getUnderAgeLimit();
        // 统计弹窗次数
        final int dlgCount = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), "dbt_privacy_dlg_count", 0) + 1;
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), "dbt_privacy_dlg_count", dlgCount);

        // 更新权限列表
        List<PrivacyPermissionPage.PermissionItem> permissionItemList = getUpdatePermissionsBeanList(((Activity) (getContext())));
        // An update text shown as a plain startup page (isUpdate false) drops the permission list.
        // Only update pages carry permission items next to their text.
        if (!isUpdate && !TextUtils.isEmpty(updateContent)){
            permissionItemList = null;
        }

        if (TextUtils.isEmpty(updateContent)) {
            PrivacyPermissionPage alert = new PrivacyPermissionPage(getContext(), false, UnderAgeLimit,
                    getSortedBanhaoList((Activity) getContext()), permissionItemList, new InflatedAlertDialog.ActionListener() {

                @Override
                public void viewDismiss() {
                }

                @Override
                public boolean itemClick(int itemId, int actionCode) {
                    Log.d("ClickActionType", "" + actionCode);
                    if (actionCode ==  PrivacyDialog.ACTION_EXTRA) {
                        HashMap<String, Object> dict = new HashMap<String, Object>();
                        dict.put("type", "quit");
                        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, dict, new int[]{1});
                        if (PrivacyManagerV2Imp.this.mDelegate != null) {
                            PrivacyManagerV2Imp.this.mDelegate.onComplete(0, "");
                        }
                        return true;
                    }else if( actionCode==999) {
                        EligibleAgeHelper.showEligibleAgeAlert(((Activity)PrivacyManagerV2Imp.this.getContext()));
                        return  false;
                    }
                    else if (actionCode ==  PrivacyDialog.ACTION_CONFIRM) {

                        // Agreement is saved before the delegate is told, so a delegate that calls
                        // isAgreePrivacy from onComplete already sees true. Unlike the update
                        // page, this branch does not store updateVersion.
                        invalidAlert();
                        if (PrivacyManagerV2Imp.this.mDelegate != null) {
                            PrivacyManagerV2Imp.this.mDelegate.onComplete(1, "");
                        }
                        BaseActivityHelper.onEvent("DBTPrivacyManager", "agree_"+dlgCount);
                        BaseActivityHelper.onNewEvent(DBT_PRIVACY_AGREE);
                        // 同意之后重置频控起始时间
                        resetPermissionFrequencyControlStartTime();

                        HashMap<String, Object> dict = new HashMap<String, Object>();
                        dict.put("type", "confirm");
                        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, dict, new int[]{1});

                        return true;

                    } else if (actionCode ==  PrivacyDialog.ACTION_BACK) {
                        // BACK and NEUTRAL only open the policy or terms page and log an event.
                        // They then fall through to return false.
                        PrivacyHelper.gotoPrivacyPolicyStatic((Activity) PrivacyManagerV2Imp.this.getContext());

                        HashMap<String, Object> dict = new HashMap<String, Object>();
                        dict.put("type", "goPrivacy");
                        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, dict, new int[]{1});
                    } else if (actionCode ==  PrivacyDialog.ACTION_NEUTRAL) {
                        PrivacyHelper.gotoTermsServiceStatic((Activity) PrivacyManagerV2Imp.this.getContext());

                        HashMap<String, Object> dict = new HashMap<String, Object>();
                        dict.put("type", "goLicense");
                        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, dict, new int[]{1});
                    }
                    return false;
                }
            });
            alert.showDialog();
            mAlertView = alert;
        }else{

            TextPrivacyPage alert = new TextPrivacyPage(getContext(), false, UnderAgeLimit,
                    updateContent, getSortedBanhaoList((Activity) getContext()), permissionItemList,
                    new InflatedAlertDialog.ActionListener() {

                        @Override
                        public void viewDismiss() {

                        }

                        @Override
                        public boolean itemClick(int itemId, int actionCode) {
                            Log.d("ClickActionType", "" + actionCode);
                            if (actionCode ==  PrivacyDialog.ACTION_EXTRA) {
                                HashMap<String, Object> dict = new HashMap<String, Object>();
                                dict.put("type", "update_quit");
                                BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, dict, new int[]{1});
                                if (PrivacyManagerV2Imp.this.mDelegate != null) {
                                    PrivacyManagerV2Imp.this.mDelegate.onComplete(0, "");
                                }
                                return true;
                            }else if( actionCode==999) {
                                EligibleAgeHelper.showEligibleAgeAlert(((Activity)PrivacyManagerV2Imp.this.getContext()));
                                return false;
                            }
                            else if (actionCode ==  PrivacyDialog.ACTION_CONFIRM) {
                                // Besides the agreement stored by invalidAlert, confirming an
                                // update turns mix mode off and stores updateVersion, so
                                // checkPrivacyUpdate will not offer this version again.
                                invalidAlert();
                                enableMixMode(false);
                                cacheUpdateInfo();
                                if (PrivacyManagerV2Imp.this.mDelegate != null) {
                                    PrivacyManagerV2Imp.this.mDelegate.onComplete(1, "");
                                }

                                BaseActivityHelper.onEvent("DBTPrivacyManager", "agree_"+dlgCount);
                                BaseActivityHelper.onNewEvent(DBT_PRIVACY_AGREE);
                                // 同意之后重置频控起始时间
                                resetPermissionFrequencyControlStartTime();

                                HashMap<String, Object> dict = new HashMap<String, Object>();
                                dict.put("type", "update_confirm");
                                BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, dict, new int[]{1});
                                return true;
                            } else if (actionCode ==  PrivacyDialog.ACTION_BACK) {
                                PrivacyHelper.gotoPrivacyPolicyStatic((Activity) PrivacyManagerV2Imp.this.getContext());

                                HashMap<String, Object> dict = new HashMap<String, Object>();
                                dict.put("type", "update_goPrivacy");
                                BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, dict, new int[]{1});
                            } else if (actionCode ==  PrivacyDialog.ACTION_NEUTRAL) {

                                PrivacyHelper.gotoTermsServiceStatic((Activity) PrivacyManagerV2Imp.this.getContext());

                                HashMap<String, Object> dict = new HashMap<String, Object>();
                                dict.put("type", "update_goLicense");
                                BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, dict, new int[]{1});
                            }
                            return false;
                        }
                    });
            alert.showDialog();
            mAlertView = alert;
        }

        // Logged for both page types after the dialog is shown. The type value tells the plain
        // page from the update page.
        HashMap<String, Object> dict = new HashMap<String, Object>();
        dict.put("type", TextUtils.isEmpty(updateContent) ? "show" : "update_show");
        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, dict, new int[]{1});
        BaseActivityHelper.onEvent("DBTPrivacyManager", DBT_PRIVACY_DLG + "_" + dlgCount);
    }

    /**
     * Returns 0 when no update has been accepted yet, so any online version of 1 or more counts as
     * new.
     */
    private int getLocalPrivacyUpdateVersion() {
        return SharedPreferencesUtil.getInstance().getInt(
                UserAppHelper.curApp(), DBT_PRIVACY_UPDATE_VERSION_KEY, 0);
    }

    /**
     * Saves the version that checkPrivacyUpdate last offered in this instance, or 0 if none was
     * offered.
     */
    private void setLocalPrivacyUpdateVersion() {
        SharedPreferencesUtil.getInstance().setInt(
                UserAppHelper.curApp(), DBT_PRIVACY_UPDATE_VERSION_KEY, updateVersion);
    }

    /**
     * Creates the Handler on the calling thread, so this must run on a thread with a Looper. The
     * page is built DEFAULT_SPLASH_DURATION milliseconds later.
     */
    void showSplashPage(final String updateContent, final boolean isUpdate){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startPrivacyAlert(updateContent , isUpdate);
            }
        }, DEFAULT_SPLASH_DURATION);
    }
    private void showUpdatePrivacy(String uptimizeStr){
        HashMap<String, Object> dict = new HashMap<String, Object>();
        dict.put("alertType", "update");
    }


    private void showUpdateQuitPrivacy(String uptimizeStr){
        HashMap<String, Object> dict = new HashMap<String, Object>();
        dict.put("alertType", "update");
    }

    /**
     * mContext is null until showPrivacy or enterConfirmPage sets it, so calling this earlier
     * throws a NullPointerException. It returns null once the context has been collected.
     */
    private Context getContext() {
        if (mContext.get() != null) {
            return mContext.get();
        } else {
            return null;
        }
    }

    @Override
    public void showPrivacy(Context context, PrivacyDelegate delegate) {

        // Sets the global PrivacyFlags.enabled. This decides the permission texts, the licence
        // list, the under-age limit and whether enterConfirmPage shows anything.
        boolean hiddenIcon = ConstantReader.getAdsContantValueBool("HiddenYouxiBeian", false);
        PrivacyFlags.enabled = !hiddenIcon;



        // Returns before anything else happens, including saving the new context and delegate,
        // while a page is showing. A second call therefore neither reports to its own delegate nor
        // replaces the first page.
        if ((mAlertView != null && mAlertView.dialog != null) && mAlertView.dialog.isShowing()) {
            DBTLogger.LogD(TAG,"Already Presented Dialog. 【QUIT】 show new privacy dialog");
            return;
        }
        // The context and preferences must be set before isPopAlert, which reads both.
        mContext = new WeakReference<Context>(context);
        mDelegate = delegate;
        sharedPreferences = context.getSharedPreferences("DBTPrivacy", Activity.MODE_PRIVATE);


        if (isPopAlert()) {
            if (isPopUpdateAlert()){
                // Mix mode is a stored flag; while it is on, a pending online update text replaces
                // the plain permission page. A permission update turns it on and keeps it on, and
                // confirming an update page turns it off.
                boolean mixMode = getMixMode();

                if (isUpdatedPermissionValid){
                    enableMixMode(true);
                    mixMode = true;
                }
                // If checkPrivacyUpdate finds a newer version, it schedules the update page
                // through the callback before returning true. The plain permission page is
                // scheduled only when mix mode is off or no newer version exists, so exactly one
                // page is queued.
                if (!mixMode || !checkPrivacyUpdate(new UpdateCallback() {

                    @Override
                    public void onUpdateContent(int code, String updateContent) {
                        showSplashPage(updateContent, true);
                    }

                }, null)) {
                    showSplashPage(null, false);
                }
            }
            else
                showSplashPage(null, false);
        } else {
            // No startup page is due here. When config, location and region allow it, a newer
            // online update text is still shown, as a text page without the permission list.
            if (!isPopUpdateAlert() || !checkPrivacyUpdate(new UpdateCallback() {

                @Override
                public void onUpdateContent(int code, String updateContent) {
                    showSplashPage(updateContent, false);
                }

            }, null)) {
                // With nothing shown, agreement is set temporarily in PrivacyHelper. Which result
                // the delegate then gets depends on whether the frequency window is still open.
                PrivacyHelper.enableTempAlreadyAgree();
                if (isAtPermissionFrequencyControl()) {
                    DBTLogger.LogD(TAG, "Not Show Privacy Alert，But in PermissionFrequencyControl");
                    if (PrivacyManagerV2Imp.this.mDelegate != null) {
                        PrivacyManagerV2Imp.this.mDelegate.onComplete(-1, "");
                    }
                    return;
                }

                if (PrivacyManagerV2Imp.this.mDelegate != null) {
                    PrivacyManagerV2Imp.this.mDelegate.onComplete(11, "");
                }
            }
        }
    }
    /**
     * Stored through SharedPreferencesUtil with the context from getContext, so it persists across
     * launches. It reads as off until something sets it.
     */
    void enableMixMode(boolean enabled){
        SharedPreferencesUtil.getInstance().setBoolean(getContext(), "enable_privacy_MSG_mix_mode", enabled);
    }

    boolean getMixMode(){
        return  SharedPreferencesUtil.getInstance().getBoolean(getContext(), "enable_privacy_MSG_mix_mode", false);
    }

    /**
     * Maps the permissions reported by PermissionAdapter (API 23 and up) or the full Permissions
     * list (older APIs) to at most seven display items. There is one item per category, in a fixed
     * order whatever the input order. Example: CAMERA, READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE
     * and READ_EXTERNAL_STORAGE give the device, storage and camera items. A null array gives an
     * empty list, never null.
     */
    public  List<PrivacyPermissionPage.PermissionItem> getUpdatePermissionsBeanList(Activity activity){
        List<PrivacyPermissionPage.PermissionItem> permissionItemList = new ArrayList<PrivacyPermissionPage.PermissionItem>();
        // 检测权限
        String[] permissions = null;

        if (Build.VERSION.SDK_INT >= 23) {
            permissions = PermissionAdapter.getUpdatedPermissions(activity);
        } else {
            permissions = Permissions.getPermissions();
        }

        if (permissions != null) {
            boolean checkPhoneState = false;
            boolean checkStorage = false;
            boolean checkContacts = false;
            boolean checkCalendar = false;
            boolean checkSms = false;
            boolean checkCamera= false;
            boolean checkLocation= false;

            int permissionCount = permissions.length;
            for (int i = 0; i < permissionCount; i++) {
                String permission = permissions[i];
                if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                    checkPhoneState = true;
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) ||
                        Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    checkStorage = true;
                } else if (Manifest.permission.READ_CONTACTS.equals(permission) ||
                        Manifest.permission.WRITE_CONTACTS.equals(permission)) {
                    checkContacts = true;
                } else if (Manifest.permission.READ_CALENDAR.equals(permission) ||
                        Manifest.permission.WRITE_CALENDAR.equals(permission)) {
                    checkCalendar = true;
                }
                else if (Manifest.permission.SEND_SMS.equals(permission)||
                        Manifest. permission. RECEIVE_SMS.equals(permission)||
                        Manifest. permission. READ_SMS.equals(permission)) {
                    checkSms = true;
                }
                else if (Manifest.permission.CAMERA.equals(permission)) {
                    checkCamera = true;
                }
                else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)||
                        Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)
                ) {
                    checkLocation = true;
                }
            }
            
            // PrivacyFlags.enabled only changes the wording of the contacts and calendar items.
            // The storage and camera branches build the same text either way.
            boolean is_dbt = PrivacyFlags.enabled;

            if (checkPhoneState) {
                permissionItemList.add(new PrivacyPermissionPage.PermissionItem("设备信息：" , "确定设备信息，保证您账号登录的安全性。"));
            }
            if (checkStorage) {
                permissionItemList.add(is_dbt?
                        new PrivacyPermissionPage.PermissionItem("读写外置存储器：" , "以便保存您当前的数据并存储。") :  new PrivacyPermissionPage.PermissionItem("读写外置存储器：" , "以便保存您当前的数据并存储。"));
            }
            if (checkContacts) {
                permissionItemList.add(is_dbt?
                        new PrivacyPermissionPage.PermissionItem("通讯录信息：" , "确保您游戏内支付以及账号的安全。")  : new PrivacyPermissionPage.PermissionItem("通讯录信息：" , "确保您应用内支付以及账号的安全。"));
            }
            if (checkCalendar) {
                permissionItemList.add(is_dbt?
                        new PrivacyPermissionPage.PermissionItem("日历信息：" , "保证您当前游戏数据以及游戏活动送达。") : new PrivacyPermissionPage.PermissionItem("日历信息：" , "保证您当前应用数据以及应用活动送达。"));
            }
            if (checkSms) {
                permissionItemList.add(new PrivacyPermissionPage.PermissionItem("短讯：" , "发送短信，保证您能够正常使用运营商服务且在注册账户时收集验证码等服务。"));
            }
            if (checkCamera) {
                permissionItemList.add(is_dbt?
                        new PrivacyPermissionPage.PermissionItem("获取相机权限：" , "方便您进行反馈和具有更好的体验感。") :  new PrivacyPermissionPage.PermissionItem("获取相机权限：" , "方便您进行反馈和具有更好的体验感。"));
            }
            if (checkLocation) {
                permissionItemList.add(new PrivacyPermissionPage.PermissionItem("位置信息：" , "以便向您提供更有用的相关的内容。"));
            }
         }
        return permissionItemList;
    }

    /**
     * Unlike showPrivacy, this has no guard against a page already showing and does not open the
     * preferences. It reads PrivacyFlags.enabled, which showPrivacy sets.
     */
    @Override
    public void enterConfirmPage(Context context,  PrivacyDelegate mDelegate){
        boolean enable_Dlg = PrivacyFlags.enabled;


        this.mDelegate = mDelegate;
        mContext = new WeakReference<Context>(context);

        if(enable_Dlg) {
            enterConfirmStartPage();
        }
        else {
            if (this.mDelegate!= null) {
                this.mDelegate.onComplete(13, "");
            }
        }
    }

    // 启动确认页弹窗
    void enterConfirmStartPage(){
        // Shows the countdown page with the same licence list and under-age limit as the consent
        // pages. Only CONFIRM reports to the delegate, so nothing is reported until the page is
        // accepted.
        final int UnderAgeLimit = getUnderAgeLimit();
        CountdownPrivacyPage alert = new CountdownPrivacyPage(getContext(), UnderAgeLimit,
                getSortedBanhaoList((Activity) getContext()), new InflatedAlertDialog.ActionListener() {

            @Override
            public void viewDismiss() {
            }

            @Override
            public boolean itemClick(int itemId, int actionCode) {

                if (actionCode ==  PrivacyDialog.ACTION_CONFIRM) {
                    if (PrivacyManagerV2Imp.this.mDelegate != null)
                        PrivacyManagerV2Imp.this.mDelegate.onComplete(12, "");

                    HashMap<String, Object> dict = new HashMap<String, Object>();
                    dict.put("type", "start_confirm");
                    BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, dict, new int[]{1});
                    return true;
                }else if( actionCode==999) {
                    EligibleAgeHelper.showEligibleAgeAlert(((Activity)PrivacyManagerV2Imp.this.getContext()));
                }
                return false;
            }
        });
        alert.showDialog();
        mAlertView = alert;
        HashMap<String, Object> dict = new HashMap<String, Object>();
        dict.put("type", "start_show");
        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, dict, new int[]{1});
    }

    /**
     * Dismisses and forgets the current page. This also lets the next showPrivacy pass its
     * already-showing check.
     */
    @Override
    public void onDestroy() {
        if (mAlertView != null) {
            mAlertView.dismissDialog();
            mAlertView = null;
        }
    }

    /**
     * Called only when an update page is confirmed. It stores updateVersion so the same online
     * version is not offered again.
     */
    private void cacheUpdateInfo(){
        PrivacyHelper.enableTempAlreadyAgree();
        setLocalPrivacyUpdateVersion();
    }

    /**
     * Sets both the persistent alreadyAgreeFlag and the temporary flag in PrivacyHelper. apply()
     * updates the in-memory preferences at once and writes to disk later.
     */
    private void invalidAlert() {

        if(sharedPreferences ==null){
            sharedPreferences = UserAppHelper.curApp().getSharedPreferences("DBTPrivacy", Activity.MODE_PRIVATE);
        }
        PrivacyHelper.enableTempAlreadyAgree();
        sharedPreferences.edit().putBoolean("alreadyAgreeFlag", true).apply();
    }

    /**
     * Falls back to the application's DBTPrivacy preferences when showPrivacy has not opened them,
     * so it works before any page is shown.
     */
    private boolean getAlreadyAgree() {
        if (sharedPreferences == null) {
            sharedPreferences = UserAppHelper.curApp().getSharedPreferences("DBTPrivacy", Activity.MODE_PRIVATE);
        }
        return sharedPreferences.getBoolean("alreadyAgreeFlag", false);
    }

    /**
     * Clears the stored agreement, so the next showPrivacy can show the consent page again once
     * the frequency window has passed.
     */
    @Override
    public void enablePermissionAlert() {
        if(sharedPreferences ==null){
            sharedPreferences = UserAppHelper.curApp().getSharedPreferences("DBTPrivacy", Activity.MODE_PRIVATE);
        }
        sharedPreferences.edit().putBoolean("alreadyAgreeFlag", false).apply();
    }

    @Override
    public boolean isAgreePrivacy(){

        return  getAlreadyAgree();
    }

    /**
     * Stores the current time in whole seconds. isAtPermissionFrequencyControl measures the window
     * from this value.
     */
    @Override
    public void resetPermissionFrequencyControlStartTime(){
        String timeStr = Long.toString(System.currentTimeMillis() / (1000));
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(),
                PRIVACY_ALERT_LAST_SHOW_TIME_KEY, timeStr);
        DBTLogger.LogD(TAG,"resetPermissionFrequencyControlStartTime = " + timeStr);
    }

    /**
     * True while fewer than two whole days have passed since the stored time. Integer division
     * truncates: 172799 seconds is 47 hours, which is 1 day and inside the window; 172800 seconds
     * is 2 days and outside it. A clock set back by less than a day also gives 0 and counts as
     * inside. A stored string that is not a number throws NumberFormatException, which is not
     * caught here.
     */
    private boolean isAtPermissionFrequencyControl() {
        String timeStr = SharedPreferencesUtil.getInstance().getString(
                UserAppHelper.curApp(), PRIVACY_ALERT_LAST_SHOW_TIME_KEY, null);

        if (null != timeStr) {
            long lastAlertTime = Long.parseLong(timeStr);
            long diffDays = ((System.currentTimeMillis() / 1000 - lastAlertTime) / 3600) / 24;
            DBTLogger.LogD(TAG,"isAtPermissionFrequencyControl diff day == " + diffDays);
            if (diffDays >= 0 && diffDays < PRIVACY_ALERT_FREQUENCY_CONTROL_DAY) {
                return true;
            }
        }

        return  false;
    }


    /**
     * Writes null under the timestamp key. If the stored value then reads back as null, the
     * frequency window no longer applies.
     */
    @Override
    public void emptyPermissionFrequencyControl(){
        SharedPreferencesUtil.getInstance().setString(
                UserAppHelper.curApp(), PRIVACY_ALERT_LAST_SHOW_TIME_KEY, null);
    }

    /**
     * Reads the consent text from one of two assets, chosen by HiddenYouxiBeian. Returns null when
     * the asset cannot be opened or read.
     */
    public String getPrivacyStringFromAsset() {
        String content = null;
        try {
            boolean hiddenBeian = ConstantReader.getAdsContantValueBool("HiddenYouxiBeian", false);
            InputStream is = null;
            if(!hiddenBeian){
                is = getContext().getAssets().open("UserPrivacyContent.txt");
            }else
            {
                is = getContext().getAssets().open("UserPrivacyContentApp.txt");
            }

            if (is != null) {
                content = getPrivacyString(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Returns null when the quit-text asset is missing or cannot be read.
     */
    public String getPrivacyQuitStringFromAsset() {
        String content = null;
        try {
            InputStream is = getContext().getAssets().open("UserPrivacyQuitContent.txt");
            if (is != null) {
                content = getPrivacyString(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Decodes the stream as UTF-8 and adds a newline after every line read. Two lines with no
     * final newline therefore come back ending in a newline, and an empty stream gives an empty
     * string. Returns null on a read error.
     */
    private String getPrivacyString(InputStream is) {
        String content = "";
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        BufferedReader br = new BufferedReader(isr);
        String line = null;
        StringBuffer sb = new StringBuffer("");
        // closing the reader closes the asset stream under it
        try (br) {
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        content = sb.toString();
        return content;
    }

    /**
     * Works the same way as the other asset readers, for the template text.
     */
    public String getPrivacyTemplateStringFromAsset() {
        String content = null;
        try {
            InputStream is = getContext().getAssets().open("UserPrivacyTemplate.txt");
            if (is != null) {
                content = getPrivacyString(is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Returns null when the licence list is disabled or the file cannot be read. Otherwise the
     * first entry containing "新广" is taken out, the rest are sorted by weighted length, shortest
     * first, and that entry goes back in at index 1 (index 0 when it is the only one).
     */
    private List<String> getSortedBanhaoList(Activity activity){



        List<String> list = getBanhaoInGame(activity);
        if( list==null || list.size()<=0)
            return list;
        String xinguang ="";
            final String line_key="新广";
        for (String v_xinguang: list) {

            if (v_xinguang.contains(line_key)){
                xinguang = v_xinguang;
                break;
            }
        }
        // xinguang ends as null when no entry contains the key, which tells the insert step below
        // to skip.
        if(xinguang!=null && xinguang.length()>0){
            // remove(Object) takes out only the first equal string, so any duplicate of that line
            // stays in the sorted part.
            list.remove(xinguang);
        }
        else{
            xinguang =null;
        }
        // Orders by getItemLength ascending, returning len1 - len2 either way. Collections.sort is
        // stable, so lines of equal weight keep their file order. Example: X (1), AB12 (4) and 编号1
        // (5) stay in that order, and a 新广 line is then inserted between X and AB12.
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                int res = 0;
                int len1 = getItemLength(o1);
                int len2 = getItemLength(o2);
                if (len1 > len2) {
                    res = len1 - len2;
                } else {
                    res = len1 - len2;
                }
                return res;
            }
        });

        // 含“新广”的条目放在第二位
        if(xinguang!=null){
            list.add(Math.min(1, list.size()), xinguang);
        }


        return  list;
    }

    // 中文字符按2计算长度
    int chineselength(String v_text){
        int strlen = 0;
        for (int i = 0; i < v_text.length(); i++){
            String temp = v_text.substring(i,i+1);
            // Any character from U+0391 to U+FFE5, which covers Greek, CJK and full-width forms,
            // adds 2, and any other character adds 1. So 编号1 gives 2 + 2 + 1 = 5, and AB12 gives
            // 4.
            if (temp.matches("[\u0391-\uFFE5]")){
                strlen += 2;
            }else{
                strlen += 1;
            }
        }
        return strlen;
    }

    /**
     * Returns the cached weight for item, computing it with chineselength and caching it on first
     * use. The comparator calls this twice per comparison, so each line is scanned only once per
     * instance.
     */
    int getItemLength(String item){
        if(banhaoItemMap !=null && banhaoItemMap.containsKey(item)){
            Integer n_length = banhaoItemMap.get(item);
            if(n_length ==null){
                n_length = item.length();
            }
            return n_length;
        }
        if(banhaoItemMap ==null){
            banhaoItemMap = new HashMap<String, Integer>();
        }

        int n_length = chineselength(item)  ;
        banhaoItemMap.put(item, n_length);
        return  n_length;
    }

    /**
     * Returns null when PrivacyFlags.enabled is false or when banhao.txt is missing or
     * unreadable. Blank or whitespace-only lines are skipped, and the other lines are trimmed.
     */
    public List<String>  getBanhaoInGame(Activity activity) {

        boolean is_dbt = PrivacyFlags.enabled;
        if(!is_dbt)
            return null;
        try {
            List<String> lines = new ArrayList<String>();

            InputStreamReader inputReader = new InputStreamReader(activity.getAssets().open("banhao.txt"), "UTF-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";

            while ((line = bufReader.readLine()) != null){

                if(line.length()==0)
                    continue;
                // A line of only whitespace is skipped. Kept lines are stored trimmed, so leading
                // spaces affect neither sorting nor weights.
                if((line.replaceAll("\\s+","")).length()>0){
                    lines.add(line.trim());
                }

            }
            bufReader.close();

            // An asset with no content lines gives an empty list, which getSortedBanhaoList
            // returns unchanged.
            return  lines;
        } catch (Exception e) {

            DBTLogger.LogD("版号文件未配置,或者读取错误。");
            return null;
        }
    }



    /**
     * Returns 0 when PrivacyFlags.enabled is false or when the lookup throws.
     */
    int getUnderAgeLimit() {
        boolean is_dbt = PrivacyFlags.enabled;

        if(is_dbt) {
            try {

                return EligibleAgeHelper.getUnderAgeLimitLevelStatic();
            }
            catch ( Exception e){
                e.printStackTrace();
            }
        }
        return  0;
    }



}
