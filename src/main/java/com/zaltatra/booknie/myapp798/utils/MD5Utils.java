/*
 * Gives MD5 digests as lower-case hex. The 32-digit form lists every digest byte, and the 16-digit
 * form is cut from its middle.
 */
package com.zaltatra.booknie.myapp798.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Utils {

    public static String strToMd5By32(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String strToMd5By16(String str) {
        // Characters 8 to 23 of the 32-digit hash are digest bytes 4 to 11.
        return strToMd5By32(str).substring(8, 24);
    }
}
