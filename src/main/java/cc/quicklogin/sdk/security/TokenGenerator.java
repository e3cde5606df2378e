package cc.quicklogin.sdk.security;

import java.util.UUID;

import cc.quicklogin.common.util.NumberUtil;
import cc.quicklogin.common.util.DigestUtils;

public class TokenGenerator {

    /**
     * If either argument is null, returns a random hash with "F" appended. Otherwise mobile, after
     * removing "****", must parse as an int or this throws NumberFormatException. A 4-character
     * prefix is padded to 5 with "F".
     */
    public static String generateToken(String accessToken, String mobile) {
        if (accessToken == null || mobile == null) {
            return DigestUtils.digest(UUID.randomUUID().toString()).toUpperCase() + "F";
        }
        String prefix = NumberUtil.encode(Integer.parseInt(mobile.replace("****", "")));
        if (prefix.length() == 4) {
            prefix = prefix + "F";
        }
        return prefix + accessToken;
    }
}
