package base.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates written and read as "yyyy/MM/dd HH:mm:ss"; reading also takes numbers without zero
 * padding, such as "2026/3/5 9:7:2".
 */
public class DateTime {

    private static final String FORMAT = "yyyy/MM/dd HH:mm:ss";

    public static Date getDate() {
        return new Date();
    }

    /**
     * Text that cannot be read gives null.
     */
    public static Date getDate(String sDate) {
        try {
            // A new formatter per call, as SimpleDateFormat is not thread-safe.
            SimpleDateFormat sdf = new SimpleDateFormat(FORMAT);
            // Non-lenient: an out-of-range field such as month 13 fails and gives null instead of
            // rolling over.
            sdf.setLenient(false);
            return sdf.parse(sDate);
        } catch (Exception ex) {
            // A null sDate also ends here.
            return null;
        }
    }

    public static String format(Date date) {
        return new SimpleDateFormat(FORMAT).format(date);
    }
}
