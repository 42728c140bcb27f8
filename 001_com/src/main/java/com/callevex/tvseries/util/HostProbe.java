/*
 * Looks for a working server host in release builds. startHostCheck runs two background threads.
 * One asks the base URL's /check endpoint whether it answers "ok". The other fetches a host list
 * from a series of fixed URLs, moving to the next URL whenever one fails, then probes the hosts of
 * one project entry. The first host answering "ok" is saved, and the app restarts when the base
 * check has not passed and that host differs from the base URL. Both threads share the static
 * client and baseUrlOk, with no ordering enforced between them.
 */
package com.callevex.tvseries.util;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.util.ToastUtils;
import com.callevex.tvseries.AppConfig;
import com.callevex.tvseries.model.HostEntity;
import com.callevex.tvseries.prefs.AppPrefs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 动态域名检测管理
 */
public class HostProbe {

    private static OkHttpClient client = new OkHttpClient();
    /**
     * Written by the base-URL thread and read by the probe thread; it can still be false when read
     * if probing finishes first.
     */
    private static boolean baseUrlOk = false;
    /**
     * Index into hostUrls, advanced on each failed fetch and never reset.
     */
    private static int hostIndex = 0;
    private static String[] hostUrls = new String[]{
            "https://store.hostlist.example/host/index.js",
            "https://gitee.com/example-user/hosts/raw/master/index.js",
            "https://cdn.hostlist.example/host/index.js",
            "https://api.hostlist.example/host",
    };

    private static void checkBaseUrl() {
        String body = "";
        try {
            Request request = new Request.Builder()
                    .url(AppConfig.baseUrl + "/check")
                    .build();
            Response response = client.newCall(request).execute();
            // Any network or read error leaves body empty, which counts as not ok.
            body = response.body().string();
        } catch (Exception e) {
        }
        if ("ok".equals(body)) {
            baseUrlOk = true;
        }
        Log.d("TTT", "BASE_URL OK => " + baseUrlOk);
    }

    // 探测返回"ok"字符串
    private static void probeHosts(List<String> hosts) {
        for (String host : hosts) {
            String body = "";
            try {
                Request request = new Request.Builder()
                        .url(host + "/check")
                        .build();
                Response response = client.newCall(request).execute();
                body = response.body().string();
            } catch (Exception e) {
            }
            if ("ok".equals(body)) {
                // With a custom URL configured, hosts are probed but none is saved or acted on,
                // and the loop runs to the end.
                if (AppConfig.useCustomUrl) continue;
                Log.d("TTT", host);
                AppPrefs.setProjectHost(host);

                // Restarts only when the base URL failed its check and the working host is a
                // different one; the two-second delay leaves time for the toast.
                if (!baseUrlOk && !host.equals(AppConfig.baseUrl)) {
                    ToastUtils.show("链接地址变更，正在重启软件!");
                    MainThreadHandler.postDelayed(() -> {
                        AppUtils.relaunchApp(true);
                    }, 2000);
                }
                break;
            }
        }
    }

    private static void fetchHostList() {
        // 遍历所有域名解析地址，一个获取不到，则换另一个
        String body = "";
        String hostUrl = hostUrls[hostIndex];
        try {
            Request request = new Request.Builder()
                    .url(hostUrl)
                    .build();
            Response response = client.newCall(request).execute();
            // Only a 200 response is read; any other status leaves body empty.
            if (response.code() == 200) {
                body = response.body().string();
            }
            response.close();
        } catch (Exception e) {
        }
        // 判断是否是接口返回的内容
        if (!isValidJson(body) || !body.contains("hosts")) {
            body = "";
        }
        if (TextUtils.isEmpty(body)) {
            // 尝试其他地址
            if (hostIndex < hostUrls.length - 1) {
                hostIndex += 1;
                fetchHostList();
            }
        }
        if (TextUtils.isEmpty(body)) {
            return;
        }

        try {
            Type type = new TypeToken<ArrayList<HostEntity>>() {
            }.getType();
            List<HostEntity> allHosts = new Gson().fromJson(body, type);
            // Only the first entry whose project is "v1a" is probed.
            for (HostEntity hostEntity : allHosts) {
                if ("v1a".equals(hostEntity.project)) {
                    probeHosts(hostEntity.hosts);
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    public static void startHostCheck() {
        // The whole check is skipped in debug builds.
        if (!AppConfig.isDebug) {
            // 检测域名是否可用
            new Thread(() -> {
                checkBaseUrl();
            }).start();

            // 查询最新域名接口
            new Thread(() -> {
                fetchHostList();
            }).start();
        }
    }

    /**
     * Any parse failure means not JSON; the parsed value itself is discarded.
     */
    private static boolean isValidJson(String json) {
        try {
            new Gson().fromJson(json, Object.class);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
}
