/*
 * Reads a UTF-8 HTML text from assets and shows it in a plain dialog with a close button; the two
 * public entry points only choose the title and the asset. The agree flag is static and not
 * persisted, so it is false again in each new process.
 */
package com.weltaria.common.policy;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.text.Html;

import com.weltaria.common.ConstantReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the privacy-policy and user-agreement pages (the texts in assets) and remembers, for the
 * run, that the user agreed.
 */
public class PrivacyHelper {

    private static boolean tempAlreadyAgree = false;

    public static void enableTempAlreadyAgree() {
        tempAlreadyAgree = true;
    }

    /**
     * The app wording when HiddenYouxiBeian is set, the game wording otherwise.
     */
    public static void gotoPrivacyPolicyStatic(Activity activity) {
        // A missing HiddenYouxiBeian constant counts as false, which picks the game text.
        boolean app = ConstantReader.getAdsContantValueBool("HiddenYouxiBeian", false);
        showPage(activity, "隐私政策", app ? "UserPrivacyContentApp.txt" : "UserPrivacyContent.txt");
    }

    public static void gotoTermsServiceStatic(Activity activity) {
        showPage(activity, "用户协议", "UserPrivacyTemplate.txt");
    }

    private static void showPage(Activity activity, String title, String asset) {
        String text;
        // try-with-resources closes the asset stream even when reading fails.
        try (InputStream in = activity.getAssets().open(asset)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads up to 4096 bytes at a time; read gives -1 at the end of the asset, which ends
            // the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Decoding the whole buffer at once keeps multi-byte characters that were split across
            // two reads intact.
            text = out.toString("UTF-8");
        } catch (IOException e) {
            // A missing or unreadable asset still opens the dialog, with an empty message.
            text = "";
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(text))
                .setPositiveButton("关闭", null)
                .show();
    }
}
