package com.zalveto.photonotes.controller;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Wraps an activity's base context so that its resources load in the language chosen in the
 * settings.
 */
public class PnpContextWrapper extends ContextWrapper {

    public PnpContextWrapper(Context base) {
        super(base);
    }

    /**
     * lang is a language code such as "de"; "" keeps the system language.
     */
    public static ContextWrapper wrap(Context context, String lang) {
        if (lang != null && !lang.isEmpty()) {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.setLocale(locale);
            context = context.createConfigurationContext(config);
        }
        return new PnpContextWrapper(context);
    }
}
