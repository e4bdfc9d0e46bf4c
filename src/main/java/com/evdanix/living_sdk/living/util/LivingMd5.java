/*
 * Hashes bytes with MD5 into a lower-case hex string.
 */
package com.evdanix.living_sdk.living.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LivingMd5 {
    /** The MD5 of the bytes as lower-case hex, or null. */
    public static String getMessageDigest(byte[] buffer) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
                // Each byte, negative ones included, becomes exactly two hex digits, so the
                // 16-byte digest gives 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
