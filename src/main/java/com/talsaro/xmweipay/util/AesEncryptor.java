/*
 * Encrypts a UTF-8 string with AES in CBC mode with PKCS5 padding and returns the result as
 * single-line Base64. The key and IV strings are each forced to exactly 16 bytes, which makes this
 * AES-128 whatever the input lengths.
 */
package com.talsaro.xmweipay.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密（AES/CBC/PKCS5Padding），用于密码等字段上送
 */
public class AesEncryptor {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * 加密，结果为不换行的Base64文本
     *
     * @param plain 明文
     * @param key   密钥，取UTF-8字节，不足16字节补0，超过则截取前16字节
     * @param iv    向量，处理方式同密钥
     */
    public static String encrypt(String plain, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(to16Bytes(key), "AES"),
                new IvParameterSpec(to16Bytes(iv)));
        // PKCS5 padding always adds 1 to 16 bytes. A 16-byte plaintext therefore becomes 32 bytes
        // of ciphertext before Base64.
        byte[] encrypted = cipher.doFinal(plain.getBytes(UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * 取字符串的UTF-8字节，补0或截取为16字节
     */
    private static byte[] to16Bytes(String str) {
        byte[] result = new byte[16];
        byte[] bytes = str.getBytes(UTF_8);
        // Example: "abc" becomes 3 bytes followed by 13 zero bytes, and a 20-byte string keeps
        // only its first 16. The cut counts bytes, not characters, so a multi-byte UTF-8 character
        // can be split at the boundary.
        System.arraycopy(bytes, 0, result, 0, Math.min(bytes.length, 16));
        return result;
    }
}
