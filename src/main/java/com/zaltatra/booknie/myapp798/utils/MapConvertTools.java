package com.zaltatra.booknie.myapp798.utils;

import com.zaltatra.booknie.myapp798.http.SecurityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns plain form fields into the encrypted form [PS]: p = SecurityUtils.encode(query) and
 * sign = md5(query + salt), where query is "k1=v1&k2=v2" in the map's order (values URL-encoded).
 */
public class MapConvertTools {

    public static Map<String, String> getParams(Map<String, String> map) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (query.length() > 0) query.append('&');
            query.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        String s = query.toString();
        Map<String, String> params = new HashMap<>();
        params.put("p", SecurityUtils.encode(s));
        params.put("sign", MD5Utils.strToMd5By32(s + "SIGN_SALT_PLACEHOLDER").toLowerCase());
        return params;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
