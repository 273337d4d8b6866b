/*
 * Reads the stored language preference and rebuilds the configuration with the chosen locale and
 * its layout direction. The locale is applied to the given context's resources and also returned
 * as a new configured context for the caller to use.
 */
package com.tm.almutadaber.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.tm.almutadaber.application.App;

import java.util.Locale;

/**
 * Applies the stored language ("com.tm.almutadaber.app_lang": "arabic" is ar, anything else en).
 */
public class LocaleManager {

    public static Context onAttach(Context context) {
        String lang = App.getInstance().getPreferences().getString("com.tm.almutadaber.app_lang", "arabic");
        // With no stored value the default "arabic" applies, so a first run gives ar.
        return setLocale(context, lang.equals("arabic") ? "ar" : "en");
    }

    public static Context setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        // Also changes the process default, which affects locale-dependent formatting everywhere
        // in the app.
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        // With ar this makes layouts right-to-left.
        config.setLayoutDirection(locale);
        // Updating the existing resources as well keeps views built from the old context in the
        // same language as the returned one.
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context.createConfigurationContext(config);
    }
}
