/*
 * Encrypts a string with triple DES in CBC mode with PKCS5 padding, using the key and IV held as
 * constants, and returns the ciphertext as lowercase hex. encode builds a fresh key, cipher and IV
 * spec on every call, so callers share no mutable cipher state.
 */
package com.example.administrator.vipguser.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES 加密（DESede/CBC/PKCS5Padding），结果为小写十六进制字符串。
 * 用于由用户 id 生成环信的登录名与密码；密钥与向量是本应用自己的常量，服务器须用同一组。
 */
public class Des3Util {

    /** 密钥（24 字节） */
    private static final String SECRET_KEY = "vG7pQ2mZ8xL4tR9kW3nB6yH5";
    /** 向量（8 字节） */
    private static final String IV = "3kP9sQ1z";
    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/CBC/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 加密。
     *
     * @param plainText 明文，null 时返回 null
     * @return 密文的十六进制形式
     */
    public static String encode(String plainText) {
        if (plainText == null) {
            return null;
        }
        try {
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
            // DESedeKeySpec takes the first 24 bytes of the UTF-8 key text, and the cipher is
            // created per call because a Cipher instance carries state from init to doFinal.
            SecretKey key = keyFactory.generateSecret(new DESedeKeySpec(SECRET_KEY.getBytes(UTF_8)));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(IV.getBytes(UTF_8)));
            // PKCS5 padding rounds the output up to the next multiple of 8 bytes: a 5-byte UTF-8
            // input gives 8 bytes and an 8-byte input gives 16, so the hex result is 16 or 32
            // characters.
            byte[] encrypted = cipher.doFinal(plainText.getBytes(UTF_8));
            char[] out = new char[encrypted.length * 2];
            for (int i = 0; i < encrypted.length; i++) {
                // The shifted value is masked because a negative byte sign-extends: byte 0xA5
                // (-91) >> 4 is -6, and & 0x0f turns it into 10, giving 'a', then the low nibble 5
                // gives '5'.
                out[i * 2] = HEX[(encrypted[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[encrypted[i] & 0x0f];
            }
            return new String(out);
        } catch (Exception e) {
            // Any JCE failure, such as a missing algorithm or a rejected key, is rethrown
            // unchecked, so a caller never gets a partial result.
            throw new IllegalStateException("3DES encode failed", e);
        }
    }
}
