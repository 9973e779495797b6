package com.quaratix.hearts.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

public class MyContextWrapper extends ContextWrapper {

    public MyContextWrapper(Context base) {
        super(base);
    }

    /**
     * Returns the context with its configuration switched to the given language, and makes that
     * language the default locale.
     */
    public static ContextWrapper wrap(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        Context localized = context.createConfigurationContext(config);
        // Contexts made for one configuration share their resources, and SettingsDialog switches
        // the language of those in place; set them back to this language.
        localized.getResources().updateConfiguration(config, localized.getResources().getDisplayMetrics());
        return new MyContextWrapper(localized);
    }
}
