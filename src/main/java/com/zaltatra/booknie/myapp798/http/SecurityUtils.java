/*
 * Encrypts and decrypts text with Triple DES in CBC mode with PKCS5 padding, using a fixed key and
 * a fixed IV, and carries the ciphertext as Base64. Both cipher methods rebuild the key and cipher
 * on every call, so they share no state and may run on any thread. getSign makes the MD5 request
 * signature that RetrofitManager and SyncHttpPostUtils send with their time stamp.
 */
package com.zaltatra.booknie.myapp798.http;

import com.zaltatra.booknie.myapp798.utils.Base64Utils;
import com.zaltatra.booknie.myapp798.utils.MD5Utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SecurityUtils {

    /**
     * Reverses encode: decodes the Base64, decrypts, then reads the bytes as UTF-8. It throws on
     * bad Base64, bad padding or a wrong key, and its callers catch these errors.
     */
    public static String ddeDSE(String str) throws Exception {

        String key = "YOUR_DESEDE_KEY_24_BYTES";
        String code = "35972774";
        //解密
        DESedeKeySpec keySpec = new DESedeKeySpec(key.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
        Cipher cipher = null;
        cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        // The IV must be 8 bytes, the DES block size, and matches the one in encode, so the two
        // methods are inverses.
        IvParameterSpec iv = new IvParameterSpec(code.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), iv);
        byte[] strBytes = cipher.doFinal(Base64Utils.decode(str));
        String re = new String(strBytes, StandardCharsets.UTF_8);
        return re;
    }

    /**
     * Returns null on any failure rather than throwing.
     */
    public static String encode(String str) {
        try {
            String key = "YOUR_DESEDE_KEY_24_BYTES";
            DESedeKeySpec keySpec = new DESedeKeySpec(key.getBytes());
            String code = "35972774";
            // 创建一个密匙工厂，然后用它把DESedeKeySpec对象转换成
            // 一个SecretKey对象
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
            SecretKey secretKey = keyFactory.generateSecret(keySpec);

            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(code.getBytes());
            // 用密匙初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            // 现在，获取数据并加密
            byte[] data = str.getBytes(StandardCharsets.UTF_8);
            // 正式执行加密操作
            byte[] encryptedData = cipher.doFinal(data);
            return Base64Utils.encode(encryptedData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joins the parts with no separators before hashing, e.g. appver 12, package p and stamp 100
     * hash the text 12p100 followed by the salt; the result is lowercase hex.
     */
    public static String getSign(String appver, String packagename, long stamp) {
        String str = String.format("%s%s%s%s", appver, packagename, stamp, "YOUR_SIGN_SALT");
        return MD5Utils.strToMd5By32(str).toLowerCase();
    }
}
