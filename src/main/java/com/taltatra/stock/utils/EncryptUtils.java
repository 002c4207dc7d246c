/*
 * Encrypts UTF-8 text with the named cipher and a key built from a string, then returns Base64
 * without line breaks. Any checked or runtime failure is rethrown as IllegalStateException.
 */
package com.taltatra.stock.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {

    /**
     * 用 algorithm（如 DESede）和密钥 key 加密 data，返回 Base64 文本；
     * 密钥按 UTF-8 取字节，补零或截断到 24 字节
     */
    public static String encrypt(String data, String key, String algorithm) {
        try {
            // Arrays.copyOf pads with zero bytes or cuts to 24: a 10-byte key gets 14 zeros
            // appended, and a 30-byte key loses its last 6 bytes.
            byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, algorithm));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
