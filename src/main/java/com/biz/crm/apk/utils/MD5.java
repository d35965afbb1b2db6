/*
 * Computes MD5 digests as 32-character lowercase hex strings for a file, a byte array or a
 * string's bytes. All three use the same byte-to-hex loop. They differ in what they return on bad
 * input: null for a non-file or an empty array, and an empty string when digesting throws.
 */
package com.biz.crm.apk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要工具类
 */
public class MD5 {


    public static String getFileMD5(File file) {
        // Directories and missing paths return null.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        StringBuffer sb = new StringBuffer("");
        try {
            digest = MessageDigest.getInstance("MD5");

            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            byte[] bytes = digest.digest();
            for (int i = 0; i < bytes.length; i++) {
                int b = bytes[i];
                // Java bytes are signed; adding 256 maps e.g. -1 to 255, so toHexString gives "ff"
                // rather than "ffffffff".
                if (b < 0) b += 256;
                // Pads small values so each byte takes two characters; e.g. 10 becomes "0a".
                if (b < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(b));
            }

            return sb.toString();

        } catch (Exception e) {

        }
        // Reached only after a caught exception, such as a read error.
        return "";
    }

    /**
     * 计算byte[]的MD5
     */
    public static String getByteArrayMD5(byte[] bytes) {
        // Both null and zero-length input return null rather than the digest of no bytes.
        if (null == bytes || bytes.length == 0) {
            return null;
        }

        MessageDigest digest = null;
        StringBuffer sb = new StringBuffer("");
        try {
            digest = MessageDigest.getInstance("MD5");

            digest.update(bytes);
            byte[] bytes1 = digest.digest();
            for (int i = 0; i < bytes1.length; i++) {
                int b = bytes1[i];
                if (b < 0) b += 256;
                if (b < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(b));
            }

            return sb.toString();

        } catch (Exception e) {

        }
        return "";
    }

    public static String toMD5(String str) {
        MessageDigest digest = null;
        StringBuffer sb = new StringBuffer("");
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Returns an empty string when MD5 is unavailable.
            return sb.toString();
        }

        // getBytes uses the platform default charset, so non-ASCII text is hashed in that
        // encoding.
        digest.update(str.getBytes());
        byte[] bytes1 = digest.digest();
        for (int i = 0; i < bytes1.length; i++) {
            int b = bytes1[i];
            if (b < 0) b += 256;
            if (b < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(b));
        }

        return sb.toString();
    }


}
