/*
 * Date helpers for yyyy-MM-dd strings.
 */
package f.y.i;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class b0 {
    // 今天，yyyy-MM-dd
    public static String g() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    // current 是否晚于 expire（同为 yyyy-MM-dd）
    public static boolean b(String current, String expire) {
        // Zero-padded dates of the same width sort as plain strings in calendar order. Equal dates
        // give false.
        return current.compareTo(expire) > 0;
    }
}
