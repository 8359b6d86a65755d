// Stand-in for Andbase's AbMd5 (com.ab.util): MD5 of a string as 32 upper-case hex characters.
package com.ab.util;

import java.security.MessageDigest;

public class AbMd5 {

    /** MD5 of str.getBytes() as upper-case hex; null if it cannot be computed (e.g. str is null). */
    public static String MD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes());
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
