/*
 * Turns an image URL into a model Glide can load. Empty input gives a placeholder drawable, data
 * URIs are returned as they are, and anything else becomes a GlideUrl with headers. Extra headers
 * ride on the URL after @Cookie=, @Referer=, @User-Agent= or @Headers= markers. Each value runs
 * from its marker to the next '@', and the part before the first '@' is the real address.
 */
package com.callevex.tvseries.util;

import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.callevex.tvseries.R;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Set;

public class ImageUrlBuilder {

    // "@Cookie= @Referer= @User-Agent= @Headers="

    public static Object buildGlideModel(String url) {
        if (TextUtils.isEmpty(url)) {
            return R.drawable.ic_no_movecover;
        }

        if (url.startsWith("data:")) {
            return url;
        }

        LazyHeaders.Builder headersBuilder = new LazyHeaders.Builder();
        Object model = null;

        String userAgent = UserAgentUtil.getUserAgent();
        String referer = null;
        String headers = null;
        String cookie = null;

        // For URLs on this one image host that carry neither a referer nor a user agent, a fixed
        // referer and the default user agent are appended. referer is still null at this point, so
        // the fixed value is always used.
        if (url.contains("doubanio.com")
                && !url.contains("@Referer=")
                && !url.contains("@User-Agent=")) {
            if (TextUtils.isEmpty(referer)) {
                referer = "https://api.douban.com/";
            }
            url += "@Referer=" + referer + "@User-Agent=" + userAgent;
        }

        if (url.contains("@Headers=")) {
            // @Headers= holds URL-encoded JSON mapping header names to values; for example,
            // %7B%22X%22%3A%221%22%7D decodes to {"X":"1"}.
            headers = url.split("@Headers=")[1].split("@")[0];
            // 解码
            try {
                headers = URLDecoder.decode(headers, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (url.contains("@Cookie=")) {
            cookie = url.split("@Cookie=")[1].split("@")[0];
        }

        if (url.contains("@User-Agent=")) {
            userAgent = url.split("@User-Agent=")[1].split("@")[0];
        }

        if (url.contains("@Referer=")) {
            referer = url.split("@Referer=")[1].split("@")[0];
        }

        url = url.split("@")[0];
        // When @Headers= is present, its JSON replaces the cookie, user-agent and referer headers
        // entirely.
        if (!TextUtils.isEmpty(headers)) {
            JsonObject headersObj = new Gson().fromJson(headers, JsonObject.class);
            Set<String> keys = headersObj.keySet();
            for (String header : keys) {
                String value = headersObj.get(header).getAsString();
                headersBuilder.addHeader(header, value);
            }
        } else {
            if (!TextUtils.isEmpty(cookie)) {
                headersBuilder.addHeader("Cookie", cookie);
            }
            if (!TextUtils.isEmpty(userAgent)) {
                headersBuilder.addHeader("User-Agent", userAgent);
            } else {
                headersBuilder.addHeader("User-Agent", "Dalvik/2.1.0 (Linux; U; Android 13; M2102J2SC Build/TKQ1.220829.002)");
            }
            if (!TextUtils.isEmpty(referer)) {
                headersBuilder.addHeader("Referer", referer);
            }
        }

        try {
            // A Host header taken from the address is always attempted; a malformed address only
            // skips it.
            headersBuilder.addHeader("Host", new URL(url).getHost());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The address is empty here when the URL begins with '@'.
        if (!TextUtils.isEmpty(url)) {
            model = new GlideUrl(url, headersBuilder.build());
        } else {
            model = R.drawable.ic_no_movecover;
        }
        return model;
    }
}
