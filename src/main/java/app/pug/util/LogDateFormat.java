package app.pug.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date text for log and archive names. */
public final class LogDateFormat {

    private LogDateFormat() {
    }

    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
