/*
 * locationInEeaOrUnknown resolves a country code through getCountry and tests it against the EEA
 * set. showGDPRInLauncher walks three steps: outside the EEA it answers 2 at once, with a stored
 * answer it repeats that answer, else it shows the dialog; showGDPRInApp skips both checks. Either
 * dialog stores the chosen button through answer before telling the delegate, so the next launcher
 * call short-circuits.
 */
package com.weltaria.common.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.weltaria.common.R;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The device's country is the SIM's, else the network's, else the locale's; none of them known
 * counts as "unknown". The player's answer is kept (GDPR_CONSENT: 1 agreed, 0 refused): the
 * launcher dialog shows only while there is none, the in-game one always.
 */
public class NewGDPRManagerImp implements NewGDPRManager {
    private static final String TAG = "NewGDPRManager";
    private static final String CONSENT_KEY = "GDPR_CONSENT";

    /** the EU members, Iceland, Liechtenstein and Norway */
    private static final Set<String> EEA = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO"));

    @Override
    public boolean locationInEeaOrUnknown() {
        String country = getCountry(UserAppHelper.curApp());
        DBTLogger.LogD(TAG, "country:" + country);
        // The set holds upper-case two-letter codes, matching getCountry's output; an empty code
        // counts as in the EEA, e.g. a device with no SIM, no network country and a locale without
        // a country gets the dialog.
        return TextUtils.isEmpty(country) || EEA.contains(country);
    }

    @Override
    public void showGDPRInApp(Activity act, int type, String content, NewGDPRDelegate delegate) {
        DBTLogger.LogD(TAG, "showGDPRInApp type:" + type);
        showDialog(act, content, delegate);
    }

    @Override
    public void showGDPRInLauncher(Activity act, NewGDPRDelegate delegate) {
        if (!locationInEeaOrUnknown()) {
            delegate.onComplete(2, "not in the EEA");
            return;
        }
        // -1 marks no stored answer, since answer only ever stores 1 or 0.
        int consent = SharedPreferencesUtil.getInstance().getInt(act, CONSENT_KEY, -1);
        if (consent != -1) {
            delegate.onComplete(consent, "answered before");
            return;
        }
        showDialog(act, null, delegate);
    }

    private void showDialog(final Activity act, String content, final NewGDPRDelegate delegate) {
        // Not cancelable, so back or an outside touch cannot dismiss it and the delegate hears
        // only a button press; empty content falls back to the stock gdpr_message string.
        new AlertDialog.Builder(act)
                .setTitle(R.string.gdpr_title)
                .setMessage(TextUtils.isEmpty(content) ? act.getString(R.string.gdpr_message) : content)
                .setCancelable(false)
                .setPositiveButton(R.string.gdpr_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(act, 1, "agree", delegate);
                    }
                })
                .setNegativeButton(R.string.gdpr_refuse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(act, 0, "refuse", delegate);
                    }
                })
                .show();
    }

    private void answer(Context ctx, int code, String msg, NewGDPRDelegate delegate) {
        // Stored before the delegate runs, so a delegate that at once calls showGDPRInLauncher
        // finds the answer.
        SharedPreferencesUtil.getInstance().setInt(ctx, CONSENT_KEY, code);
        DBTLogger.LogD(TAG, "GDPR consent:" + msg);
        delegate.onComplete(code, msg);
    }

    private static String getCountry(Context ctx) {
        String country = "";
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // The SIM country comes first, the network country covers devices without a SIM, and
            // the locale's country is the last resort.
            country = tm.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Upper-cased with Locale.US, so the result does not depend on the default locale's casing
        // rules, such as Turkish dotted I.
        return country == null ? "" : country.toUpperCase(Locale.US);
    }
}
