/*
 * Transforms bytes by XOR with the constant KEY, either streaming one file into another in 2 KB
 * blocks or working on an in-memory array, which is copied rather than changed in place.
 */
package com.zaltatra.booknie.myapp798.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileEncrypt {


    // 加密码/解密码
    public static final int KEY = 597;

    /**
     * The nested finally blocks close both files even if the copy throws.
     */
    public static void encrypt(String inFile, String outFile) throws Exception {
        InputStream in = new FileInputStream(inFile);
        try {
            OutputStream out = new FileOutputStream(outFile);
            try {
                fileXor(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    // XOR with the same key restores the bytes, so decrypting is the same pass as encrypting.
    public static void decrypt(String inFile, String outFile) throws Exception {
        encrypt(inFile, outFile);
    }

    public static byte[] decrypt(byte[] encrypt) {
        byte[] decrypy = new byte[encrypt.length];
        byte b;
        for (int i = 0; i < encrypt.length; i++) {
            b = encrypt[i];
            // The int result is narrowed to a byte, so only the low 8 bits of KEY affect the data.
            decrypy[i] = (byte) (b ^ KEY);
        }
        return decrypy;
    }

    private static void fileXor(InputStream in, OutputStream out) throws IOException {
        int bufSize = 1024 * 2;
        byte[] buffer = new byte[bufSize];
        int len = 0;

        // Each read fills up to 2048 bytes. Only the first len transformed bytes are written, so
        // the output has exactly the input's size.
        while ((len = in.read(buffer, 0, bufSize)) != -1) {
            for (int i = 0; i < bufSize; ++i) {
                buffer[i] ^= KEY;
            }
            out.write(buffer, 0, len);
        }
        out.close();
        in.close();
    }

    /**
     * Runs decrypt on a fixed pair of local file paths.
     */
    public static void main(String[] args) throws Exception {

        decrypt("E:/mp4/17/test2.mp4", "E:/mp4/17/test1.mp4");

    }


}
