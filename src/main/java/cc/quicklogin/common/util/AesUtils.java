/*
 * Builds an AES/CBC cipher from a string key and an IV on each call; encrypt returns upper-case
 * hex and decrypt parses hex back, and both log failures and return null instead of throwing.
 */
package cc.quicklogin.common.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with 16-character keys; cipher text travels as upper-case hex.
 */
public class AesUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] ZERO_IV = "0000000000000000".getBytes(StandardCharsets.UTF_8);
    private static final String KEY_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom random = new SecureRandom();

    /**
     * A random 16-character key.
     */
    public static String generateKey() {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            // Each of the 16 characters comes from the 62 in KEY_CHARS, so the key is 16 bytes in
            // UTF-8, the AES-128 size.
            key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    public static String encrypt(String text, String key, byte[] iv) {
        try {
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            // The width gives every byte two hex digits and keeps leading zeros that BigInteger
            // would drop: 32 cipher bytes give exactly 64 characters.
            return String.format("%0" + (encrypted.length * 2) + "X", new BigInteger(1, encrypted));
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }

    /**
     * Decrypts upper- or lower-case hex with the all-"0" IV; null where the text does not decrypt.
     */
    public static String decrypt(String hex, String key) {
        try {
            // An odd-length string loses its last character, since the halved length rounds down.
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            // The IV here is always ZERO_IV, so only text encrypted with that IV comes back
            // unchanged.
            return new String(cipher(Cipher.DECRYPT_MODE, key, ZERO_IV).doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // A key whose UTF-8 bytes are not 16, 24 or 32 long fails here, and both callers turn that
        // into null.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
