/*
 * Wraps javax.crypto AES in string helpers: CBC with PKCS5 padding, CTR without padding, and ECB
 * with PKCS5 padding. String keys and IVs become bytes through getBytes(), and decrypted bytes are
 * read as UTF-8. Ciphertext travels as Base64 or hex, and the three CBC decode overloads convert
 * their input to bytes and then call decode(byte[], byte[], byte[]). Every method catches any
 * exception, prints its stack trace and returns an empty string, so an empty result means either
 * empty plaintext or a failure.
 */
package com.bralevio.trd.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    public static String decode(String cipherText, String key, String iv) {
        return decode(cipherText, key.getBytes(), iv.getBytes());
    }

    public static String decode(String cipherText, byte[] key, byte[] iv) {
        // Base64.DEFAULT decoding skips line breaks, so wrapped Base64 such as encodeCTR's output
        // is accepted.
        return decode(Base64.decode(cipherText, Base64.DEFAULT), key, iv);
    }

    public static String decodeFromHex(String cipherText, String key, String iv) {
        return decode(Util.hexStringToBytes(cipherText), key.getBytes(), iv.getBytes());
    }

    /**
     * The key must come to 16, 24 or 32 bytes and the IV to 16 bytes, or cipher.init throws and
     * the empty default is returned.
     */
    public static String decode(byte[] cipherText, byte[] key, byte[] iv) {
        String plainText = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // doFinal checks and strips the PKCS5 padding, so a wrong key or IV usually shows up
            // here as a padding error and lands in the catch.
            byte[] decryptedBytes = cipher.doFinal(cipherText);
            plainText = new String(decryptedBytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plainText;
    }

    public static String decodeCTR(String cipherText, String key, String iv) {
        String result = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // CTR uses no padding, so the decrypted length equals the ciphertext length.
            byte[] decoded = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
            result = new String(decoded, "UTF-8");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * AES解密（AES/ECB）
     *
     * @param cipherText 待解密字符
     * @param key        秘钥
     */
    public static String decodeECB(String cipherText, String key) {
        String plainText = "";
        // 把base64字符串转换成byte数组
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            // ECB uses no IV; each 16-byte block is decrypted on its own with the key alone.
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] bytes = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
            plainText = new String(bytes, "UTF-8");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return plainText;
    }

    public static String encode(String plainText, String key, String iv) {
        String cipherText = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            // PKCS5 pads up to the next whole 16-byte block: 5 bytes of plaintext become 16 bytes
            // of ciphertext and 24 Base64 characters, while exactly 16 bytes gain a full extra
            // block and become 32.
            byte[] bytes = cipher.doFinal(plainText.getBytes());
            cipherText = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipherText;
    }

    public static String encodeCTR(String plainText, String key, String iv) {
        String cipherText = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] encryptedBytes = cipher.doFinal(plainText.getBytes("UTF-8"));
            // DEFAULT wraps the Base64 every 76 characters and ends it with a newline, unlike the
            // one-line NO_WRAP output of encode.
            cipherText = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return cipherText;
    }

    public static String encodeToHex(String plainText, String key, String iv) {
        String cipherText = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] bytes = cipher.doFinal(plainText.getBytes());
            cipherText = Util.bytesToHexString(bytes, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipherText;
    }
}
