/*
 * Holds string constants; KEY_2 is a triple-DES CBC cipher transformation with PKCS5 padding.
 */
package com.zaltatra.booknie.myapp798.http;

public class MMConfig {

    public static final String KEY_1 = "REPLACE_WITH_24_CHAR_KEY";
    public static final String KEY_2 = "desede/CBC/PKCS5Padding";
    public static final String KEY_3 = "REPLACE8";


}
