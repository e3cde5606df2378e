package cc.quicklogin.common.util;

import java.net.IDN;
import java.net.URL;

public class UrlUtils {

    /**
     * The URL's host name in ASCII (IDN) form; null where the URL does not parse.
     */
    public static String getAsciiHost(String url) {
        try {
            return IDN.toASCII(new URL(url).getHost());
        } catch (Exception e) {
            return null;
        }
    }
}
