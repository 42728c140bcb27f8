/*
 * Returns one fixed desktop browser User-Agent string, the same on every call, for image requests.
 */
package com.callevex.tvseries.util;

public class UserAgentUtil {

    /**
     * 图片请求用的浏览器 User-Agent
     */
    public static String getUserAgent() {
        return "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36";
    }
}
