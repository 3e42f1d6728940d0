/*
 * Formats the resource configuration's locale with an underscore, adding the country only when
 * there is one.
 */
package com.weltaria.common.utils;

import android.content.Context;

import java.util.Locale;

public class LocaleUtils {

    private static final LocaleUtils instance = new LocaleUtils();

    public static LocaleUtils getInstance() {
        return instance;
    }

    /** The app's locale as language_COUNTRY, e.g. zh_CN. */
    public String getLocaleLanguageString(Context ctx) {
        Locale locale = ctx.getResources().getConfiguration().locale;
        // Without a country only the language comes back, e.g. "en" rather than "en_".
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "_" + locale.getCountry();
    }
}
