/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns the digest as 32 upper-case hex digits.
 */
package com.zaltatra.booknie.myapp798.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Tools {

    /** Upper-case hex MD5 of the UTF-8 bytes (callers lower-case it). */
    public static String MD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as
                // "FF", two digits per byte.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // If the digest cannot be made, callers get an empty string rather than an exception.
            return "";
        }
    }
}
