package util;

import java.util.Locale;

/**
 * The language the subscription requests send (client_language): the default locale's language,
 * with the script for Chinese ("zh-Hans"/"zh-Hant"), as the backend keys its texts.
 */
public final class SystemUtils2 {

    private SystemUtils2() {
    }

    public static String getEffectiveLanguage() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            boolean traditional = "Hant".equals(locale.getScript())
                    || "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
            return traditional ? "zh-Hant" : "zh-Hans";
        }
        return language;
    }
}
