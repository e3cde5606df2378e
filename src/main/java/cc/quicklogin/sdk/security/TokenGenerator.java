package cc.quicklogin.sdk.security;

import java.util.UUID;

import cc.quicklogin.common.util.NumberUtil;
import cc.quicklogin.common.util.DigestUtils;

public class TokenGenerator {

    /**
     * If either argument is null, returns a random hash with "F" appended. Otherwise str2, after
     * removing "****", must parse as an int or this throws NumberFormatException. A 4-character
     * prefix is padded to 5 with "F".
     */
    public static String generateToken(String str, String str2) {
        if (str == null || str2 == null) {
            return DigestUtils.digest(UUID.randomUUID().toString()).toUpperCase() + "F";
        }
        String prefix = NumberUtil.encode(Integer.parseInt(str2.replace("****", "")));
        if (prefix.length() == 4) {
            prefix = prefix + "F";
        }
        return prefix + str;
    }
}
