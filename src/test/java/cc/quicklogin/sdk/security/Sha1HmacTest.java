/*
 * Compares Sha1Hmac.hmacSha1 with the JDK's HmacSHA1 for keys below, at and above the 64-byte
 * block, including keys of multi-byte UTF-8 characters.
 */
package cc.quicklogin.sdk.security;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Sha1HmacTest {

    @Test
    public void matchesTheJdkHmacSha1AroundThePaddingEdgeAndForKeysOverOneBlockOfBytes() throws Exception {
        // 20 and 30 CJK characters are 60 and 90 UTF-8 bytes.
        for (String key : new String[]{"K", repeat('K', 64), repeat('K', 65), repeat('中', 20), repeat('中', 30)}) {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // Messages of 55 and 56 bytes straddle SHA-1's padding edge. After the 64-byte ipad
            // block, 55 bytes still leave room for the padding and length in the last block, while
            // 56 bytes need one more block. Lengths 119 and 120 repeat that edge one block later.
            for (int length : new int[]{0, 55, 56, 57, 63, 64, 119, 120}) {
                String message = repeat('m', length);
                assertArrayEquals("key " + key + ", message " + length,
                        mac.doFinal(message.getBytes(StandardCharsets.UTF_8)), Sha1Hmac.hmacSha1(message, key));
            }
        }
    }

    private static String repeat(char c, int count) {
        return new String(new char[count]).replace('\0', c);
    }
}
