/*
 * Computes SHA-1 digests block by block in its own code and builds HMAC-SHA1 on top. It also has
 * helpers for UTF-8 bytes and upper-case hex, and two methods that AES-decrypt embedded strings
 * with KeyUtils.getKey(). digest runs padMessage, then readWord and compress for each 64-byte
 * block, keeping the running hash in the instance's state and words arrays, so one instance must
 * not digest two inputs at once. hmacSha1 makes one instance and calls digest two or three times
 * in sequence, and each call starts again from initialState.
 */
package cc.quicklogin.sdk.security;

import cc.quicklogin.common.util.AesUtils;
import cc.quicklogin.common.util.KeyUtils;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class Sha1Hmac {

    /**
     * Copied into state at the start of every digest, which is what lets one instance be reused
     * for several inputs.
     */
    private final int[] initialState = {1732584193, -271733879, -1732584194, 271733878, -1009589776};
    private int[] state = new int[5];

    /**
     * The first 16 words come from one block and the other 64 are derived in compress.
     */
    private int[] words = new int[80];

    private int processInput(byte[] input) {
        System.arraycopy(initialState, 0, state, 0, initialState.length);
        byte[] data = padMessage(input);
        // After padding, the length is a multiple of 64, so blocks counts whole blocks with no
        // remainder. An empty input still yields one block.
        int blocks = data.length / 64;
        for (int i = 0; i < blocks; i++) {
            for (int j = 0; j < 16; j++) {
                words[j] = readWord(data, i * 64 + j * 4);
            }
            compress();
        }
        return 20;

    }

    // appends 0x80, zero bytes and the 64-bit big-endian bit length
    private byte[] padMessage(byte[] input) {
        int paddingLen;
        int messageLen = input.length;
        int zeroPaddingLen;
        // With r = messageLen % 64, an r below 56 leaves room in the current block for 0x80, the
        // zeros and 8 length bytes. For example, "abc" gives r = 3, 52 zeros and 61 padding bytes,
        // for 64 in total, with 0x80 at index 3 and the bit length 24 in the last byte.
        if (messageLen % 64 < 56) {
            zeroPaddingLen = 55 - (messageLen % 64);
            paddingLen = zeroPaddingLen + 9;
        } else if (messageLen % 64 == 56) {
            // An r of 56 leaves 8 bytes, too few for 0x80 plus the length, so 1 + 63 + 8 = 72
            // bytes finish the next block.
            zeroPaddingLen = 63;
            paddingLen = 72;
        } else {
            // For r from 57 to 63, 64 - r bytes close this block and 64 more fill one whole block.
            // For example, r = 60 gives 4 + 64 = 68 padding bytes, of which 59 are zeros.
            zeroPaddingLen = (64 - (messageLen % 64)) + 56 - 1;
            paddingLen = (64 - (messageLen % 64)) + 64;
        }
        byte[] paddingData = new byte[messageLen + paddingLen];
        System.arraycopy(input, 0, paddingData, 0, messageLen);
        int index = messageLen + 1;
        paddingData[messageLen] = -128;
        for (int i = 1; i <= zeroPaddingLen; i++) {
            paddingData[index] = 0;
            index++;
        }
        // The length counts bits. The multiply is done in long so that inputs of 256 MiB or more
        // do not overflow int.
        long bitLength = ((long) messageLen) * 8;

        byte b1 = (byte) ((bitLength >> 0) & 255);
        byte b2 = (byte) ((bitLength >> 8) & 255);
        byte b3 = (byte) ((bitLength >> 16) & 255);
        byte b4 = (byte) ((bitLength >> 24) & 255);
        byte b5 = (byte) ((bitLength >> 32) & 255);
        byte b6 = (byte) ((bitLength >> 40) & 255);
        byte b7 = (byte) ((bitLength >> 48) & 255);
        byte b8 = (byte) ((bitLength >> 56) & 255);
        // b1 is the lowest byte but goes last, so the 8 length bytes are written big-endian.
        paddingData[paddingData.length - 1] = b1;
        paddingData[paddingData.length - 2] = b2;
        paddingData[paddingData.length - 3] = b3;
        paddingData[paddingData.length - 4] = b4;
        paddingData[paddingData.length - 5] = b5;
        paddingData[paddingData.length - 6] = b6;
        paddingData[paddingData.length - 7] = b7;
        paddingData[paddingData.length - 8] = b8;

        return paddingData;
    }


    /**
     * The SHA-1 round functions: choose picks bits by a, parity is the XOR, and majority the
     * bitwise vote. parity serves rounds 20 to 39 and 60 to 79.
     */
    private int choose(int a, int b, int c) {
        return (a & b) | ((~a) & c);
    }


    private int parity(int a, int b, int c) {
        return (a ^ b) ^ c;
    }


    private int majority(int a, int b, int c) {
        return (a & b) | (a & c) | (b & c);
    }




    private int rotateLeft(int n, int shiftNum) {
        // >>> brings the bits shifted out on the left back in on the right without sign fill.
        // Callers here pass 1, 5 and 30.
        return (n << shiftNum) | (n >>> (32 - shiftNum));
    }


    private void compress() {
        for (int i = 16; i <= 79; i++) {
            // Each new word XORs the words 3, 8, 14 and 16 places back, then rotates the result
            // left by 1.
            int s = (words[i - 3] ^ words[i - 8]) ^ words[i - 14];
            words[i] = rotateLeft(s ^ words[i - 16], 1);
        }
        // The rounds work on a copy, so state still holds the hash so far for the addition at the
        // end.
        int[] current = new int[5];
        for (int i = 0; i < current.length; i++) {
            current[i] = state[i];
        }
        int a = 1518500249;
        // Each round shifts the five working words down one slot, rotates the old second word left
        // by 30, and puts the new sum in slot 0. int addition wraps modulo 2^32, as the hash
        // needs. The four 20-round stages differ only in their constant and round function.
        for (int i = 0; i <= 19; i++) {
            int tmp = (((rotateLeft(current[0], 5) + choose(current[1], current[2], current[3])) + current[4]) + words[i]) + a;
            current[4] = current[3];
            current[3] = current[2];
            current[2] = rotateLeft(current[1], 30);
            current[1] = current[0];
            current[0] = tmp;
        }
        int b = 1859775393;
        for (int i = 20; i <= 39; i++) {
            int tmp = (((rotateLeft(current[0], 5) + parity(current[1], current[2], current[3])) + current[4]) + words[i]) + b;
            current[4] = current[3];
            current[3] = current[2];
            current[2] = rotateLeft(current[1], 30);
            current[1] = current[0];
            current[0] = tmp;
        }
        int c = -1894007588;
        for (int i = 40; i <= 59; i++) {
            int tmp = (((rotateLeft(current[0], 5) + majority(current[1], current[2], current[3])) + current[4]) + words[i]) + c;
            current[4] = current[3];
            current[3] = current[2];
            current[2] = rotateLeft(current[1], 30);
            current[1] = current[0];
            current[0] = tmp;
        }
        int d = -899497514;
        for (int i = 60; i <= 79; i++) {
            int tmp = (((rotateLeft(current[0], 5) + parity(current[1], current[2], current[3])) + current[4]) + words[i]) + d;
            current[4] = current[3];
            current[3] = current[2];
            current[2] = rotateLeft(current[1], 30);
            current[1] = current[0];
            current[0] = tmp;
        }
        for (int i = 0; i < current.length; i++) {
            // Adding rather than replacing chains the blocks, so each block's result builds on the
            // hash of the blocks before it.
            state[i] = state[i] + current[i];
        }
        // Clearing words carries nothing into the next block, because readWord refills only
        // indices 0 to 15.
        for (int i = 0; i < words.length; i++) {
            words[i] = 0;
        }
    }



    private int readWord(byte[] inputBytes, int start) {
        // Reads four bytes big-endian. Masking with 255 stops negative bytes from sign-extending.
        // For example, 0x61 0x62 0x63 0x80 gives 0x61626380.
        return (((inputBytes[start] & 255) << 24) | ((inputBytes[start + 1] & 255) << 16) | ((inputBytes[start + 2] & 255) << 8)) | ((inputBytes[start + 3] & 255) << 0);
    }

    private void writeWord(int value, byte[] outS, int start) {
        outS[start] = (byte) (value >>> 24);
        outS[start + 1] = (byte) (value >>> 16);
        outS[start + 2] = (byte) (value >>> 8);
        outS[start + 3] = (byte) value;
    }

    public byte[] digest(byte[] input) {
        processInput(input);
        // The 20-byte result is the five state words written big-endian, four bytes each.
        byte[] out = new byte[20];

        for (int i = 0; i < state.length; i++) {
            writeWord(state[i], out, i * 4);
        }
        return out;
    }

    public static byte[] hmacSha1(String message, String key) {
        // A null or empty key returns null instead of a digest.
        if (key == null || key.length() < 1)
            return null;

        int blockSize = 64;
        byte[] ipad = new byte[blockSize];
        byte[] opad = new byte[blockSize];
        byte[] keys = new byte[blockSize];
        // The key is measured in UTF-8 bytes, not chars, so a 30-char key made of 3-byte
        // characters (90 bytes) takes the hashing branch.
        int keyLength = getUtf8Bytes(key).length;

        Sha1Hmac sha1 = new Sha1Hmac();

        // Keys longer than 64 UTF-8 bytes are hashed to 20 bytes first. Shorter keys are copied as
        // UTF-8 bytes and zero-filled up to the 64-byte block.
        if (keyLength > blockSize) {
            byte[] tempKeyBytes = sha1.digest(getUtf8Bytes(key));
            keyLength = tempKeyBytes.length;
            for (int i = 0; i < keyLength; i++) {
                keys[i] = tempKeyBytes[i];
            }
        } else {
            byte[] tempKeyBytes = getUtf8Bytes(key);
            for (int i = 0; i < tempKeyBytes.length; i++) {
                keys[i] = tempKeyBytes[i];
            }
        }

        // After the hashing branch keyLength is 20, so this zeroes bytes 20 to 63.
        for (int i = keyLength; i < blockSize; i++) {
            keys[i] = 0;
        }

        for (int i = 0; i < blockSize; i++) {
            // The result is digest(opad + digest(ipad + message)), with each pad being the 64-byte
            // key XORed with its constant. Argument order in concatBytes matters, because the pad
            // must come first.
            ipad[i] = (byte) (keys[i] ^ 0x36);
            opad[i] = (byte) (keys[i] ^ 0x5c);
        }

        byte[] ipadBytes = concatBytes(ipad, getUtf8Bytes(message));

        byte[] sha1Bytes = sha1.digest(ipadBytes);

        byte[] opadBytes = concatBytes(opad,sha1Bytes);

        return sha1.digest(opadBytes);

    }
    private static byte[] concatBytes(byte[] returnBytes,byte[] concat){
        byte[] newBytes =new byte[returnBytes.length+concat.length];
        for (int i = 0; i < returnBytes.length; i++)
            newBytes[i] = returnBytes[i];
        for (int i = 0; i < concat.length; i++)
            newBytes[returnBytes.length + i] = concat[i];
        return newBytes;
    }

    public static String toHexString(byte[] b) {
        StringBuilder rstHashBuf = new StringBuilder("");
        if (b != null && b.length > 0) {
            for (int i = 0; i < b.length; i++) {
                // Each byte becomes two upper-case hex digits. For example, byte 10 gives "a",
                // which is upper-cased and zero-prefixed to "0A", and byte -1 gives "FF".
                String tmpHexStr = Integer.toHexString(b[i] & 255).toUpperCase(Locale.CHINA);
                if (tmpHexStr.length() < 2) {
                    rstHashBuf.append(0);
                }
                rstHashBuf.append(tmpHexStr);
            }
            return rstHashBuf.toString();
        }
        // A null or empty array returns null, not an empty string.
        return null;
}

    public static byte[] getUtf8Bytes(String input) {
        byte[] bytes = new byte[0];
        try {
            // A null input throws NullPointerException. The catch leaves an empty array only if
            // the encoding were unsupported.
            bytes = input.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }


   public static String getConfigSecret(String appId, int operator) {
        String id = appId;
        String secret = "DJCDBCFE6594B8452D61D30DE2CD9DB52B6687A63B9B63D3C08FA0A88CE83F9F948FB27839286E2F147442CBAC6B8F3B94BDDDB6187D63054CFF70D2";
        // Operators 0 and 2 pick one string and 1 and 3 pick another, and any other value keeps
        // the default set above.
        switch(operator) {
            case 0:
                secret = "F50E3F7459CF4123C10727BB79F58DB5470F8ABAD6CEB65D4F45862C97F73806ECF8F43CD25BBC564C1D22665DC6181C";
                break;
            case 1:
                secret = "1001E41A181406589F51DA323FA99DB067B2BC5F562357AE9DCD9A42643D128B4994DA466DB6ED70A33AA087E1295BE5";
                break;
            case 2:
                secret = "F50E3F7459CF4123C10727BB79F58DB5470F8ABAD6CEB65D4F45862C97F73806ECF8F43CD25BBC564C1D22665DC6181C";
                break;
            case 3:
                secret = "1001E41A181406589F51DA323FA99DB067B2BC5F562357AE9DCD9A42643D128B4994DA466DB6ED70A33AA087E1295BE5";
                break;
            default:
                break;
        }

        if (id.length() > 0) {
            String combined = id + secret;
        }

        // The returned value is the AES decryption of the chosen string under KeyUtils.getKey().
        return AesUtils.decrypt(secret, KeyUtils.getKey());
    }
        public static String buildSecret(){
            String secret = "83DBAD9CC5D00AEA5D1C9869296C750921FD3B775788E0F966FEDB3579ADBA958130A56561CDBAB26558E8106EA84423629525850085D94DDC26CDD32AFD2BB5093FCA229D7897EDA42C41F031ECCC47315511CF0525E3ABA464EBBE04FD78A06348355F17B9BF4964292A266D82A2912FB1F52E9E52A0CF92A1F76F6AEB86A853261489E4EB3A06B859BB136C08372550CAF9A7F201D53383982AE7FD8C27D7CF8AC2A9B7475759825832195B49DBBC007CF825A07B1FFDE0B0069C6E4E081EC31D51C04B4C572862F5653733FDFC75844A1C0DFEE8DBCCE81977878C645A17BBB0A89BDA3371699A94D111917A86F702D8505AE9822B8656D852D95D49C6DD3223F48423B5352BEC9DB323958EB724CF673175EFA7225DB33B8ACE3009DF004EBF9B02A816D2C370B55F8E82B72155D197C122303865C40230FA4708A2BF2AAE93677B10B7A1D62A560B292FA4886FED1A56F6994274665E90833B9E7F7596B18869CB9CCAED7E5EAD6004B97AC6886ACE64582B8D3ADD7B9CFA18F39C69350F0FB14299B75B7932C0EB51A05B80F65A26A0305334668C3D556FBB4B29DF9D98CB849845266FF01BFB8002CC469A45A9250ABA512EE88B603C4BCB8CA923EF53A18A9350B780C09DE7D86033BE3B4955FEC3752DD7972EB25795BA7E6C9277A9D50CE561A167581BB03216340D41012A81D7ECD5CA38CDED5D55DC5BF79560661ACBC7C5105324C53F777288F2276AEE3320E2DB7945DC6DDB80791BBDF3C49332070472506EB331C0B515E9FF5A77A8004172C49DB6FC15EC511F523500F11411163FA6C4E2F5CC3D3616E75A63038121C1AFC6160EDB80E092DC9C5F19F6312B73B96477E7213F3ECA6ACFED58464E167B211F422367D3BBA03E748B8C9F60DCB0294D60778763FC657E2EAAD6963789DF17B07B347487CDEFEA9C51EC2B2968A0FCF9CDE2B653686789E92A492E21F6CE6BEB3989E16A3B7E8B1882160F5685E5AD1734A0166A5A5F793D5B4028EA9FD26B90E4794DDF6D89FC18BC84D2626AE49875ACE758BFBC7E92C674DC0C88263ACB25FC461261DD78E2E6179E970A32137F4920F36F25E97A706F4AD157E49FB95A2A76B2585F01DF6841F0A6F84F7FFE908904DA5CCA5E54509B5B53FC374E255F6B781638A7444F6B8484042E7834EBCCF395AE012A580FCFE3B83825C7A3FF938AAA3BFCC493AD8551F9E854";
            String secretToHexStr = toHexString(secret.getBytes());
            String d = AesUtils.decrypt(secret, KeyUtils.getKey());
            secret = secretToHexStr + d;
            // Returns d, the AES decryption of the embedded string under KeyUtils.getKey().
            return d;

    }

}
