package app.navigation;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleUtils {
    public static String getSavedLanguage(Context context) {
        SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        Locale locale = getLocale(context.getResources());
        // Null means no language was chosen, so wrapContext keeps the context unchanged.
        if (!myPrefs.contains("CHOOSE_LANGUAGE")) {
            return null;
        }
        return myPrefs.getString("CHOOSE_LANGUAGE", locale.toString());
    }

    public static Locale getLocale(Resources res) {
        Configuration config = res.getConfiguration();
        // API 24 and up holds a list of locales; the first one is the primary.
        return Build.VERSION.SDK_INT >= 24 ? config.getLocales().get(0) : config.locale;
    }

    public static Context wrapContext(Context context) {
        String languageToLoad = getSavedLanguage(context);

        return languageToLoad != null ? applyLanguage(context, languageToLoad) : context;
    }

    private static Context applyLanguage(Context context, String languageToLoad) {
        Locale locale = new Locale(languageToLoad);
        // Sets the process-wide default too, so locale-aware formatting follows the chosen
        // language.
        Locale.setDefault(locale);
        return updateContext(context, locale);
    }

    private static Context updateContext(Context context, Locale locale) {
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        // The new context carries the locale; updating the old resources as well covers code still
        // holding them.
        context = context.createConfigurationContext(config);
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context;
    }
}
