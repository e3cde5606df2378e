/*
 * Does RSA work on keys given as Base64 strings without line wrapping: X.509-encoded public keys
 * for encryption, PKCS#8-encoded private keys for signing. encryptToHex passes its text through
 * encryptBytes and then toHexString. signToBase64 passes its text through signBytes and
 * Base64-encodes the signature.
 */
package cc.quicklogin.sdk.security;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {

    private static PrivateKey loadPrivateKey(String key) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        byte[] keyBytes = Base64.decode(key.getBytes(), Base64.NO_WRAP);
        return keyFactory.generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
    }

    private static PublicKey loadPublicKey(String key) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        byte[] keyBytes = Base64.decode(key.getBytes(), Base64.NO_WRAP);
        return keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    public static String encryptToHex(String original, String publicKey, String transformation) throws Exception {
        // getBytes uses the platform default charset, so the same text can encrypt differently if
        // that charset differs.
        byte[] encrypted = encryptBytes(original.getBytes(), publicKey, transformation);
        return toHexString(encrypted);
    }

    public static byte[] encryptBytes(byte[] data, String publicKeyStr, String transformation) throws Exception {
        PublicKey publicKey = loadPublicKey(publicKeyStr);
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int inputLength = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The input is encrypted in 117-byte chunks, each with its own doFinal, and the outputs
        // are concatenated. Each chunk must fit the input limit of the key and transformation in
        // use, or doFinal throws.
        int blockSize = 117;
        int offSet = 0;
        // offSet is recomputed as i * blockSize after i++, so 300 bytes give offsets 0, 117 and
        // 234 and chunks of 117, 117 and 66. Empty data skips the loop and returns an empty array.
        for (int i = 0; inputLength - offSet > 0; offSet = i * blockSize) {
            byte[] cache;
            if (inputLength - offSet > blockSize) {
                cache = cipher.doFinal(data, offSet, blockSize);
            } else {
                cache = cipher.doFinal(data, offSet, inputLength - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
        }
        byte[] result = out.toByteArray();
        out.close();
        return result;
    }

    public static String signToBase64(String original, String privateKey, RsaAlgorithm algorithm) throws Exception {
        // NO_WRAP keeps line breaks out of the signature string.
        return Base64.encodeToString(signBytes(original.getBytes(), privateKey, algorithm), Base64.NO_WRAP);
    }

    public static byte[] signBytes(byte[] data, String privateKeyStr, RsaAlgorithm algorithm) throws Exception {
        PrivateKey privateKey = loadPrivateKey(privateKeyStr);
        // The JCA algorithm name comes from RsaAlgorithm.getName() and must be one the provider
        // supports.
        Signature sign = Signature.getInstance(algorithm.getName());
        sign.initSign(privateKey);
        sign.update(data);
        return sign.sign();
    }

    /**
     * Masking with 255 turns negative bytes into 0 to 255, and single digits get a leading zero,
     * so {10, -1} becomes "0aff" and then "0AFF". The output is always twice the input length.
     */
    private static String toHexString(byte[] bytes) {
        String hexString = "";
        String str;
        for (int i = 0; i < bytes.length; i++) {
            str = Integer.toHexString(bytes[i] & 255);
            if (str.length() == 1) {
                hexString = hexString + "0" + str;
            } else {
                hexString = hexString + str;
            }
        }
        return hexString.toUpperCase();
    }
}
