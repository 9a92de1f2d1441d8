/*
 * Decides whether the app shows Arabic or English and applies that choice to contexts. The choice
 * is kept in the default shared preferences under one key. saveLanguage writes it, and
 * getSavedLanguage reads it, returning null when nothing has been saved. wrapContext applies a
 * saved choice and otherwise returns the context unchanged. applyLanguage changes the process-wide
 * default Locale and also returns a context configured for that locale.
 */
package app.navigation;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import com.brirovel.tibahairport.core.TibahMobileApplication;

import java.util.Locale;

public class LocaleUtils {
    /**
     * The app language, "ar" or "en": the saved choice, else Arabic on an Arabic device and
     * English on any other.
     */
    public static String getLanguage(Context context) {
        String saved = getSavedLanguage(context);
        if (saved != null) {
            return saved;
        }
        // For example, a device locale of ar_EG gives "ar", and fr_FR gives "en".
        return getLocale(context.getResources()).getLanguage().equals("ar") ? "ar" : "en";
    }

    public static String getLanguage() {
        // Uses the application context, so it can be called without a context at hand.
        return getLanguage(TibahMobileApplication.getAppContext());
    }

    /**
     * Saves the choice that getSavedLanguage and wrapContext read.
     */
    public static void saveLanguage(Context context, String language) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CHOOSE_LANGUAGE", language).apply();
    }

    public static String getSavedLanguage(Context context) {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        Locale locale = getLocale(context.getResources());
        // A missing key gives null, which getLanguage and wrapContext treat as "follow the
        // device".
        if (!myPrefs.contains("CHOOSE_LANGUAGE")) {
            return null;
        }
        return myPrefs.getString("CHOOSE_LANGUAGE", locale.toString());
    }

    public static Locale getLocale(Resources res) {
        Configuration config = res.getConfiguration();
        // The locale list exists from API 24; below that, the single locale field holds the
        // current locale.
        return Build.VERSION.SDK_INT >= 24 ? config.getLocales().get(0) : config.locale;
    }

    public static Context wrapContext(Context context) {
        String languageToLoad = getSavedLanguage(context);

        return languageToLoad != null ? applyLanguage(context, languageToLoad) : context;
    }

    public static Context applyLanguage(Context context, String languageToLoad) {
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        return updateContext(context, locale);
    }

    private static Context updateContext(Context context, Locale locale) {
        Resources res = context.getResources();
        // Copies the current configuration so that only the locale changes.
        // createConfigurationContext returns a new context, while updateConfiguration also changes
        // the resources of the context that was passed in.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        context = context.createConfigurationContext(config);
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context;
    }
}
