/*
 * Project-wide configuration flags read as static fields. All except NeedOpenOutWebUrl and
 * UnderageLimitLevel are static final primitives or Strings, so Java inlines them into the classes
 * that use them, and changing one means recompiling those classes. The two non-final fields can be
 * reassigned at runtime.
 */
package com.valdarix.common;

/**
 * 项目配置
 */
public class DBTConstant {

	public static final boolean testMode = false;
	public static final boolean SupportPay = true;
	public static boolean NeedOpenOutWebUrl = false;
	public static final String dbt_pay_PVER = "2.0";
	public static final int isDisplayCertificationDemo = 0;
	public static final int gameCert = 0;
	public static int UnderageLimitLevel = 8;
	public static final int verifyStatus = 1;
	public static final int UnderageTCOnlineMode = 0;
	public static final int isAdsABTest = 0;
	public static final boolean useAppCommonInfoPage = true;
	public static final boolean isOppoAdsSDK = true;
	public static final boolean PureMode = false;
	public static final int AppLocation = 0;
	public static final boolean isJJLDMode = false;
	public static final boolean ShowBannerCloseButton = false;
	public static final boolean ShowStartActPrivacyDlg = true;
	public static final boolean ScreenshotListener = false;
	public static final boolean OpenMarketReview = false;
	public static final int channelEndWithLocal = 0;
	public static final int NewGameCert = 0;

}
