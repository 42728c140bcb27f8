/*
 * String helpers: one detects Chinese ideographs by code point, one strips the scheme and host
 * from a URL, and one cuts the whole regex match out of a path. Each returns false or an empty
 * string for null input.
 */
package com.bralevio.trd.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * 是否含有中文（CJK 统一汉字，含扩展区与兼容区）；null 返回 false
     */
    public static boolean containsChinese(String str) {
        if (str == null) {
            return false;
        }
        // The loop walks code points rather than chars, so an ideograph beyond U+FFFF, stored as
        // two chars, is tested as one value.
        for (int i = 0; i < str.length(); ) {
            int cp = str.codePointAt(i);
            if ((cp >= 0x4E00 && cp <= 0x9FFF)       // CJK 统一汉字
                    || (cp >= 0x3400 && cp <= 0x4DBF)    // 扩展 A
                    || (cp >= 0xF900 && cp <= 0xFAFF)    // 兼容汉字
                    || (cp >= 0x20000 && cp <= 0x2FA1F)) { // 扩展 B 及以后、兼容补充
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    /**
     * 去掉 "scheme://host"（或 "//host"），保留 host 之后第一个 "/" 起的路径，
     * 例如 "https://a.com/movie/1.html" -> "/movie/1.html"；没有路径时返回 ""；
     * 不带 scheme 的字符串原样返回。
     */
    public static String replaceBase(String url) {
        if (url == null) {
            return "";
        }
        int hostStart;
        int schemeEnd = url.indexOf("://");
        if (schemeEnd > 0 && url.substring(0, schemeEnd).matches("[A-Za-z][A-Za-z0-9+.\\-]*")) {
            hostStart = schemeEnd + 3;
        } else if (url.startsWith("//")) {
            hostStart = 2;
        } else {
            return url;
        }
        int pathStart = url.indexOf("/", hostStart);
        if (pathStart == -1) {
            return "";
        }
        return url.substring(pathStart);
    }

    /**
     * 用带一个 "(.*?)" 分组的正则在 path 中截取整段匹配（不是分组 1），
     * 例如 path "https://a.com/vod/123.html"、urlRegex "/vod/(.*?).html" -> "/vod/123.html"；
     * 没有匹配返回 ""
     */
    public static String subUrlString(String path, String urlRegex) {
        if (path == null || urlRegex == null) {
            return "";
        }
        // The pattern is compiled on every call, and a malformed urlRegex throws out of this
        // method.
        Matcher matcher = Pattern.compile(urlRegex).matcher(path);
        if (matcher.find()) {
            return matcher.group();
        }
        return "";
    }
}
