/*
 * Detects when the app's required permission set has gained sensitive permissions since the last
 * stored snapshot, and builds the HTML-tagged Chinese privacy text describing the permissions to
 * request. The snapshot lives in shared preferences as one string joined by the separator.
 * getIsPermissionUpdated compares it with the current set from ReplaceManagerTemplate and rewrites
 * it; on a sensitive addition that is still denied, it re-arms the PrivacyManager permission
 * alert. The description methods sort permissions into seven groups and append one fixed sentence
 * per group present, then wrap the result in a prefix and a closing sentence.
 */
package com.weltaria.common.permission;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.weltaria.common.ConstantReader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.PrivacyManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionAdapter {

	/**
	 * Shared-preference key holding the last saved permission list; it is absent until the first
	 * comparison runs.
	 */
	private static String Latest_Permission_Key = "Latest_Permission_Key";
	/**
	 * Separator between stored permission names; splitting and joining must use the same value, or
	 * every stored permission would look new.
	 */
	private static String Latest_Permission_Split_Key = "=";

	/**
	 * Returns true when at least one entry falls into any of the seven sensitive groups (phone
	 * state, storage, contacts, calendar, SMS, camera, location). A null array, or one holding
	 * only other permissions, gives false.
	 */
	private static Boolean checkHasUnsafePermissions(String[] permissions) {

		if (permissions != null) {
			boolean isPhone = false;
			boolean isStorage = false;
			boolean isContact = false;
			boolean isCalendar = false;
			boolean isMessage = false;
			boolean isCamera = false;
			boolean isLocation = false;

			for (String permission : permissions) {

				if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
					isPhone = true;
				} else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
						|| Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
					isStorage = true;
				} else if (Manifest.permission.READ_CONTACTS.equals(permission)
						|| Manifest.permission.WRITE_CONTACTS.equals(permission)) {
					isContact = true;
				} else if (Manifest.permission.READ_CALENDAR.equals(permission)
						|| Manifest.permission.WRITE_CALENDAR.equals(permission)) {
					isCalendar = true;
				} else if (Manifest.permission.SEND_SMS.equals(permission)
						|| Manifest.permission.RECEIVE_SMS.equals(permission)
						|| Manifest.permission.READ_SMS.equals(permission)) {
					isMessage = true;
				} else if (Manifest.permission.CAMERA.equals(permission)) {
					isCamera = true;
				} else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
						|| Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
					isLocation = true;
				}
			}

			if (isPhone || isStorage || isContact || isCalendar || isMessage || isCamera || isLocation) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Runs the snapshot comparison. Only when it reports a new sensitive permission that is still
	 * denied does it turn the permission alert back on and clear its frequency limit, so the alert
	 * can show again.
	 */
	public static boolean getIsPermissionUpdated(Activity context) {
		boolean needUpdate = getIsPermissionUpdatedHard(context);
		if (needUpdate) {
			DBTClient.getManager(PrivacyManager.class).enablePermissionAlert();
			DBTClient.getManager(PrivacyManager.class).emptyPermissionFrequencyControl();
		}
		return needUpdate;
	}

	/**
	 * Whenever something is missing, the stored snapshot is replaced with the current set, so a
	 * given newly added permission makes this return true at most once.
	 */
	private static boolean getIsPermissionUpdatedHard(Activity context) {
		boolean needUpdate = false;
		// 检查是否更新过权限
		String updateStr = UserAppHelper.getSharePrefParamValue(Latest_Permission_Key, null);
		if (updateStr != null) {
			needUpdate = false;
			Set<String> missPermissions = new HashSet<>();
			// Example: stored "A=B" splits into [A, B]; if the current set is {A, B, C}, then C is
			// collected as missing.
			List<String> updatePermissions = Arrays.asList(updateStr.split(Latest_Permission_Split_Key));
			Set<String> rightPermissions = ReplaceManagerTemplate.getInstance().getPermissions();
			for (String s : rightPermissions) {
				if (!updatePermissions.contains(s)) {
					missPermissions.add(s);
				}
			}
			if (missPermissions.size() > 0) {
				String[] missP = missPermissions.toArray(new String[missPermissions.size()]);
				updateStr = updateStr + Latest_Permission_Split_Key;
				savePermissionToLocal(rightPermissions.toArray());
				// True requires both that a missing entry is sensitive and that the
				// denied-permission lookup returns non-null.
				if (checkHasUnsafePermissions(missP) && PermissionUtil.getDeniedPermissions(context, missP) != null) {
					needUpdate = true;
				}
			}
		} else {
			// First run: nothing is stored yet, so the current set becomes the baseline and false
			// is returned, meaning no alert appears on a fresh install.
			savePermissionToLocal(ReplaceManagerTemplate.getInstance().getPermissions().toArray());
		}
		return needUpdate;
	}

	public static String getUpdatePermissionsDesc(Activity context) {
		String desc = getUpdatePermissionsDescBuffer(context);
		// An empty buffer means no group applies, and the empty string is returned without the
		// prefix or the closing sentence.
		if (desc.length() > 0) {
			String prefix = "3.\t基于您的授权，我们会申请以下权限：";
			desc = prefix + desc;
			desc = desc + "如不同意授权，以上服务有可能无法正常使用。";
		}
		return desc;
	}

	/**
	 * Same as getUpdatePermissionsDesc, but without the leading "3." and tab numbering.
	 */
	public static String getUpdatePermissionsDesc2(Activity context) {
		String desc = getUpdatePermissionsDescBuffer(context);
		if (desc.length() > 0) {
			String prefix = "基于您的授权，我们会申请以下权限：";
			desc = prefix + desc;
			desc = desc + "如不同意授权，以上服务有可能无法正常使用。";
		}
		return desc;
	}

	public static String getUpdatePermissionsDescBuffer(Activity context) {

		String[] permissions = null;
		// From API 23 (M) permissions are granted at runtime, so only the still-denied ones are
		// described. Older versions describe every listed permission, since those are granted at
		// install.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			permissions = getUpdatedPermissions(context);
		} else {
			permissions = Permissions.getPermissions();
		}

		String desc = "";
		if (null != permissions) {
			boolean isPhone = false;
			boolean isStorage = false;
			boolean isContact = false;
			boolean isCalendar = false;
			boolean isMessage = false;
			boolean isCamera = false;
			boolean isLocation = false;

			for (String permission : permissions) {

				if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
					isPhone = true;
				} else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
						|| Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
					isStorage = true;
				} else if (Manifest.permission.READ_CONTACTS.equals(permission)
						|| Manifest.permission.WRITE_CONTACTS.equals(permission)) {
					isContact = true;
				} else if (Manifest.permission.READ_CALENDAR.equals(permission)
						|| Manifest.permission.WRITE_CALENDAR.equals(permission)) {
					isCalendar = true;
				} else if (Manifest.permission.SEND_SMS.equals(permission)
						|| Manifest.permission.RECEIVE_SMS.equals(permission)
						|| Manifest.permission.READ_SMS.equals(permission)) {
					isMessage = true;
				} else if (Manifest.permission.CAMERA.equals(permission)) {
					isCamera = true;
				} else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
						|| Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
					isLocation = true;
				}
			}

			// Unless the HiddenYouxiBeian config flag is true, the game wording (player, in-game)
			// is used; otherwise the general app wording is used.
			boolean isYx = !ConstantReader.getAdsContantValueBool("HiddenYouxiBeian", false);
			// Fragments are appended in a fixed group order regardless of input order. A group
			// appears once even if several of its permissions are present.
			if(isPhone){
				desc += "<strong>设备信息：</strong>确定设备信息，保证您账号登录的安全性。";
			}
			if(isStorage){
				if(isYx){
					desc += "<strong>读写外置存储器：</strong>以便保存玩家当前的游戏数据并存储。";
				}else{
					desc += "<strong>读写外置存储器：</strong>以便保存用户当前的应用数据并存储。";
				}
			}

			if(isContact){
				if(isYx){
					desc += "<strong>通讯录信息：</strong>确保您游戏内支付以及账号的安全。";
				}else{
					desc += "<strong>通讯录信息：</strong>确保您应用内支付以及账号的安全。";
				}
			}

			if(isCalendar){
				if(isYx){
					desc += "<strong>日历信息：</strong>保证您当前游戏数据以及游戏活动送达。";
				}else{
					desc += "<strong>日历信息：</strong>保证您当前应用数据以及应用活动送达。";
				}
			}

			if(isMessage){
				desc += "<strong>短讯：</strong>发送短信，保证您能够正常使用运营商服务且在注册账户时收集验证码等服务。";
			}
			if(isCamera){
				if(isYx){
					desc += "<strong>获取相机权限：</strong>方便玩家进行反馈和具有更好的体验感。";
				}else{
					desc += "<strong>获取相机权限：</strong>方便用户进行反馈和具有更好的体验感。";
				}
			}
			if(isLocation){
				desc += "我们还需要获取您的<strong>位置信息</strong>，以便向您提供更有用的相关的内容。";
			}
		}
		return desc;
	}

	/**
	 * Returns the subset of the declared permission list that PermissionUtil reports as denied.
	 */
	public static String[] getUpdatedPermissions(Activity context) {
		String[] requirePermissions = Permissions.getPermissions();
		return PermissionUtil.getDeniedPermissions(context, requirePermissions);
	}

	/**
	 * 更新权限信息到本地
	 * 
	 * @param strs
	 */
	private static void savePermissionToLocal(Object[] strs) {
		// Joins entries with the separator, so [A, B, C] becomes "A=B=C". Every element must be a
		// String because of the cast. A null array leaves the stored value unchanged.
		if (strs != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < strs.length; i++) {
				String str = (String) strs[i];
				if (i != 0) {
					sb.append(Latest_Permission_Split_Key);
				}
				sb.append(str);
			}
			UserAppHelper.setSharePrefParamValue(Latest_Permission_Key, sb.toString());
		}
	}
}
