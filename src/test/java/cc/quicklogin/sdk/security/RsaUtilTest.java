/*
 * Checks RsaUtil against the JDK with a fresh 1024-bit key pair. Text encrypted with the public
 * key must decrypt with the private key block by block, and a signature made with the private key
 * must verify with the public key. Keys reach RsaUtil Base64-encoded, in the X.509 and PKCS#8
 * forms that getEncoded gives.
 */
package cc.quicklogin.sdk.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class RsaUtilTest {

    private final KeyPair keys = generate();

    @Test
    public void textOver117BytesIsEncryptedInChunksThatThePrivateKeyOpens() throws Exception {
        // 300 ASCII characters are 300 UTF-8 bytes. At 117 bytes per PKCS#1 block for a 128-byte
        // key, that splits into 117, 117 and 66 bytes, which is three blocks.
        String text = new String(new char[300]).replace('\0', 'x');
        String hex = RsaUtil.encryptToHex(text, encode(keys.getPublic().getEncoded()), RsaAlgorithm.RSA_ECB_PKCS1Padding.getName());
        // Each 128-byte ciphertext block is 256 hex characters, so the string must be 768
        // characters long.
        assertEquals("three 128-byte blocks", 3 * 256, hex.length());
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (int block = 0; block < 3; block++) {
            byte[] bytes = new byte[128];
            for (int i = 0; i < 128; i++) {
                // Byte i of a block is the hex pair starting at block*256+2i; for block 1 and i 0,
                // that is characters 256 and 257.
                bytes[i] = (byte) Integer.parseInt(hex.substring(block * 256 + 2 * i, block * 256 + 2 * i + 2), 16);
            }
            // Joining the three plaintexts in order must give back the text, so the chunks must
            // follow one another with nothing added or lost between them.
            plain.write(cipher.doFinal(bytes));
        }
        assertEquals(text, new String(plain.toByteArray(), StandardCharsets.UTF_8));
    }

    @Test
    public void signatureVerifiesWithTheJdk() throws Exception {
        String sign = RsaUtil.signToBase64("1json", encode(keys.getPrivate().getEncoded()), RsaAlgorithm.SHA1withRSA);
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(keys.getPublic());
        verifier.update("1json".getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(Base64.getDecoder().decode(sign)));
    }

    private static String encode(byte[] key) {
        return Base64.getEncoder().encodeToString(key);
    }

    private static KeyPair generate() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
