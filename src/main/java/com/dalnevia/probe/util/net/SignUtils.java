/*
 * Computes an MD5 digest of a string's UTF-8 bytes and returns it as lowercase hex.
 */
package com.dalnevia.probe.util.net;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <pre>
 *     desc   : 请求签名
 * </pre>
 */
public class SignUtils {

    /**
     * 签名: 内容的MD5小写十六进制
     */
    public static String sign(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking gives 0..255, so each of the 16 digest bytes becomes exactly two digits:
                // byte -1 gives ff, byte 10 gives 0a, 32 characters in all.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
