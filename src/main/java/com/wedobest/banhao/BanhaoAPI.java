/*
 * Both public methods reread the asset on every call, with no caching. readLines keeps trimmed,
 * non-blank lines, and a failure while opening or reading returns whatever lines were read so far,
 * so a missing file gives an empty list.
 */
package com.wedobest.banhao;

import android.text.TextUtils;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DBTLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The game's licence (banhao) as the asset banhao.txt gives it, one "label：value" a line. The
 * licence number is the value of the approval line (the one holding "新广").
 */
public class BanhaoAPI {
    private static final String FILE = "banhao.txt";
    private static final String APPROVAL_KEY = "新广";

    /** The approval number, "" when there is none. */
    public static String getBanhaoCode() {
        for (String line : readLines()) {
            // Only the first line that holds the key counts.
            if (line.contains(APPROVAL_KEY)) {
                // The later of the two colon kinds wins; with neither, -1 + 1 gives 0 and the
                // whole line comes back. Example: for "a：12" indexOf('：') is 1 and ':' gives -1,
                // so substring(2) is "12".
                int colon = Math.max(line.indexOf('：'), line.indexOf(':'));
                return line.substring(colon + 1).trim();
            }
        }
        return "";
    }

    /** Every line of the licence, one a line; "" when there is none. */
    public static String getBanhaoString() {
        return TextUtils.join("\n", readLines());
    }

    private static List<String> readLines() {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                UserAppHelper.curApp().getAssets().open(FILE), "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!TextUtils.isEmpty(line.trim())) {
                    lines.add(line.trim());
                }
            }
        } catch (Exception e) {
            DBTLogger.LogD("BanhaoAPI", "no licence file: " + e.getMessage());
        }
        return lines;
    }
}
