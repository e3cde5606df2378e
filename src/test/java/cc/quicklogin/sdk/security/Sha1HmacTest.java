package cc.quicklogin.sdk.security;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Sha1HmacTest {

    @Test
    public void matchesTheJdkHmacSha1AroundThePaddingEdgeAndForKeysOverOneBlock() throws Exception {
        for (int keyLength : new int[]{1, 64, 65}) {
            String key = repeat('K', keyLength);
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            for (int length : new int[]{0, 55, 56, 57, 63, 64, 119, 120}) {
                String message = repeat('m', length);
                assertArrayEquals("key " + keyLength + ", message " + length,
                        mac.doFinal(message.getBytes(StandardCharsets.UTF_8)), Sha1Hmac.hmacSha1(message, key));
            }
        }
    }

    private static String repeat(char c, int count) {
        return new String(new char[count]).replace('\0', c);
    }
}
