package cc.quicklogin.common.util;

public class KeyUtils {

    /**
     * The SDK's protocol key: the config the service sends and the device report are encrypted
     * with it (AES-128, so 16 characters).
     */
    private static final String KEY = "qLk7Ws2Nc9Rv4Tb1";

    public static String getKey() {
        return KEY;
    }
}
