package cc.quicklogin.common.util;

import java.util.Locale;

public class NumberUtil {

    /**
     * The number in base 36, upper case: 1381234 gives "TLRM".
     */
    public static String encode(int number) {
        return Integer.toString(number, 36).toUpperCase(Locale.US);
    }
}
