/*
 * RSA encryption and decryption with PKCS#1 v1.5 padding through javax.crypto, with keys passed as
 * Base64 DER text: public keys as X.509 SubjectPublicKeyInfo, private keys as PKCS#8. Each method
 * decodes the key, builds it with KeyFactory, runs one doFinal and converts between Base64 and
 * text. Public-key encryption is undone by decodePrivatePKCS8, and private-key encryption by
 * decode with the matching public key. Any failure is swallowed without logging and gives an empty
 * string.
 */
package com.bralevio.trd.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {
    public static String encodePublicX509(String publicKeyStr, String content) {
        String encodedString = "";
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKeyStr, Base64.NO_WRAP)));

            // 对数据进行加密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // A single doFinal limits content to the modulus size minus 11 bytes, such as 245
            // bytes for a 2048-bit key; longer content throws and yields an empty string.
            byte[] encryptedData = cipher.doFinal(content.getBytes());

            // DEFAULT output contains line breaks; the decode methods read it with DEFAULT, which
            // skips them.
            encodedString = Base64.encodeToString(encryptedData, Base64.DEFAULT);
        } catch (Exception e) {

        }
        return encodedString;
    }

    public static String encodePrivatePKCS8(String privateKeyStr, String content) {
        String encodedString = "";
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKeyStr, Base64.NO_WRAP)));

            // 对数据进行加密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            byte[] encryptedData = cipher.doFinal(content.getBytes());

            encodedString = Base64.encodeToString(encryptedData, Base64.DEFAULT);
        } catch (Exception e) {

        }
        return encodedString;
    }

    public static String encodePrivateX509(String privateKeyStr, String content) {
        String encodedString = "";
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // The key is parsed as PKCS#8, with the same steps as encodePrivatePKCS8.
            PrivateKey privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKeyStr, Base64.NO_WRAP)));

            // 对数据进行加密
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            byte[] encryptedData = cipher.doFinal(content.getBytes());

            encodedString = Base64.encodeToString(encryptedData, Base64.DEFAULT);
        } catch (Exception e) {

        }
        return encodedString;
    }

    public static String decode(String publicKeyStr, String content) {
        String decodedString = "";
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // Key text may contain line breaks, since DEFAULT decoding skips them.
            PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKeyStr, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            byte[] decryptedData = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
            decodedString = new String(decryptedData, "UTF-8");
        } catch (Exception e) {

        }
        return decodedString;
    }

    public static String decodePrivatePKCS8(String privateKeyStr, String content) {
        String decodedString = "";
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKeyStr, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] decryptedData = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
            decodedString = new String(decryptedData, "UTF-8");
        } catch (Exception e) {

        }
        return decodedString;
    }
}
