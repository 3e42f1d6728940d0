/*
 * Loads the word list once into a static set, lower-cased, along with the length of the longest
 * word. Then it scans a text position by position, trying the longest candidate first. If the
 * asset cannot be read, that call finds nothing because maxLength stays 0, and the next call tries
 * the read again.
 */
package com.weltaria.common.sensitiveword;

import android.text.TextUtils;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DBTLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Finds the words of the asset sensitive_words.txt (one a line) in a text, ignoring letter case.
 * At each place the longest listed word wins and the search goes on after it.
 */
public class SensitiveWordUtil {
    private static final String FILE = "sensitive_words.txt";

    /**
     * Null until a read succeeds; it stays null after a failure, so the read is tried again on the
     * next call.
     */
    private static Set<String> words;
    /**
     * Length of the longest word; it bounds the candidate lengths tried at each position.
     */
    private static int maxLength;

    /** The words found, in the order they occur; empty when none. */
    public static Set<String> getSensitiveWord(String txt) {
        Set<String> found = new LinkedHashSet<>();
        if (TextUtils.isEmpty(txt)) {
            return found;
        }
        Set<String> list = load();
        // The root locale keeps lower-casing the same on every device, and the words were lowered
        // the same way, so matching ignores case and found words come back lower-cased.
        String text = txt.toLowerCase(Locale.ROOT);
        for (int i = 0; i < text.length(); i++) {
            // Tries lengths from the longest possible down to 1. E.g. with words "ab" and "abc"
            // and text "abcd", position 0 tries "abc" first and keeps it.
            for (int len = Math.min(maxLength, text.length() - i); len > 0; len--) {
                String part = text.substring(i, i + len);
                if (list.contains(part)) {
                    // The set keeps the order of first occurrence, and a word that occurs twice is
                    // listed once.
                    found.add(part);
                    // Together with the outer i++, this moves i just past the match, so matches
                    // never overlap: for "abc" found at 0, i becomes 2, then 3.
                    i += len - 1;
                    break;
                }
            }
        }
        return found;
    }

    private static synchronized Set<String> load() {
        if (words == null) {
            Set<String> set = new HashSet<>();
            int max = 0;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    UserAppHelper.curApp().getAssets().open(FILE), "UTF-8"))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    // Blank lines are skipped, and spaces around a word are not part of it.
                    String word = line.trim().toLowerCase(Locale.ROOT);
                    if (!word.isEmpty()) {
                        set.add(word);
                        max = Math.max(max, word.length());
                    }
                }
                words = set;
                maxLength = max;
            } catch (Exception e) {
                DBTLogger.LogE("SensitiveWordUtil", "word list not read: " + e.getMessage());
                return set;
            }
        }
        return words;
    }
}
