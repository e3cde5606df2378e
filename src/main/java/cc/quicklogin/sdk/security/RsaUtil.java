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

    private static PrivateKey loadPrivateKey(String str) throws Exception {
        KeyFactory instance = KeyFactory.getInstance("RSA");
        byte[] decode = Base64.decode(str.getBytes(), 2);
        return instance.generatePrivate(new PKCS8EncodedKeySpec(decode));
    }

    private static PublicKey loadPublicKey(String str) throws Exception {
        KeyFactory instance = KeyFactory.getInstance("RSA");
        byte[] decode = Base64.decode(str.getBytes(), 2);
        return instance.generatePublic(new X509EncodedKeySpec(decode));
    }

    public static String encryptToHex(String original, String publicKey, String transformation) throws Exception {
        byte[] encrypted = encryptBytes(original.getBytes(), publicKey, transformation);
        return toHexString(encrypted);
    }

    /**
     * Encrypts in chunks of at most 117 bytes, the PKCS#1 v1.5 limit for a 1024-bit key. Each
     * chunk gives one modulus-sized block, and the blocks are concatenated. For example, 300 bytes
     * go out as chunks of 117, 117 and 66, which gives 384 bytes with a 1024-bit key. Empty input
     * gives empty output.
     */
    public static byte[] encryptBytes(byte[] data, String publicKeyStr, String transformation) throws Exception {
        PublicKey publicKey = loadPublicKey(publicKeyStr);
        Cipher cipher = Cipher.getInstance(transformation);
        // Mode 1 is Cipher.ENCRYPT_MODE.
        cipher.init(1, publicKey);
        int inputLength = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int blockSize = 117;
        int offSet = 0;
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
        // Flag 2 is Base64.NO_WRAP, so the signature string has no line breaks.
        return Base64.encodeToString(signBytes(original.getBytes(), privateKey, algorithm), 2);
    }

    public static byte[] signBytes(byte[] data, String privateKeyStr, RsaAlgorithm algorithm) throws Exception {
        PrivateKey privateKey = loadPrivateKey(privateKeyStr);
        Signature sign = Signature.getInstance(algorithm.getName());
        sign.initSign(privateKey);
        sign.update(data);
        return sign.sign();
    }

    /**
     * Writes two uppercase hex digits per byte, zero-padded. For example, 0x0A becomes "0A" and
     * 0xFF becomes "FF".
     */
    private static String toHexString(byte[] bArr) {
        String hexString = "";
        String str = hexString;
        for (int i = 0; i < bArr.length; i++) {
            str = Integer.toHexString(bArr[i] & 255);
            if (str.length() == 1) {
                hexString = hexString + "0" + str;
            } else {
                hexString = hexString + str;
            }
        }
        return hexString.toUpperCase();
    }
}
