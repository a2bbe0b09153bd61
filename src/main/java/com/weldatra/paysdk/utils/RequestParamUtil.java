/*
 * Builds a signed query string from a map of parameters.
 */
package com.weldatra.paysdk.utils;

import com.weldatra.paysdk.configs.MCHConstant;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * 把参数按键排序拼成 "?k=v&...&sign=md5(k=v&...+MCHKEY)"，值做 URL 编码。
 */
public class RequestParamUtil {
    public static String getRequestParamString(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return "";
        }
        StringBuilder plain = new StringBuilder();
        StringBuilder query = new StringBuilder();
        try {
            // Sorted keys fix the order the signature covers. Null values become empty strings.
            for (Map.Entry<String, String> entry : new TreeMap<String, String>(map).entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                plain.append(entry.getKey()).append('=').append(value).append('&');
                query.append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8")).append('&');
            }
        } catch (Exception e) {
            // An encoding failure, or a null key that TreeMap rejects, yields an empty string
            // instead of a half-built query.
            return "";
        }
        // The signature covers the raw values, not the encoded ones. For example, {a="x y"} signs
        // "a=x y&" plus the key, but sends "?a=x+y&sign=…".
        String sign = PaykeyUtil.stringToMD5(plain + MCHConstant.getInstance().getMCHKEY());
        return "?" + query + "sign=" + sign;
    }
}
