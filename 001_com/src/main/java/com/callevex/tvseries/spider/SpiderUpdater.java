/*
 * Keeps the plugin jars in the app's module folder up to date. ensureMainSpider asks the server
 * for the current config and then either keeps the stored module.jar, replaces it from assets in
 * debug builds, or downloads a newer one, falling back to the bundled asset on error. After that
 * it always starts the download of the extra third-party jar. downloadTrdSpider checks the cached
 * jar by MD5 and downloads it only when needed, and a shared list stops the same URL from
 * downloading twice at once.
 */
package com.callevex.tvseries.spider;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.lib.net.JsonCallback;
import com.callevex.tvseries.AppConfig;
import com.callevex.tvseries.IApplication;
import com.callevex.tvseries.api.ServerApi;
import com.callevex.tvseries.model.SpiderEntity;
import com.callevex.tvseries.prefs.AppPrefs;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SpiderUpdater {
    /**
     * URLs being downloaded right now; an entry is added before the request and removed on both
     * success and error.
     */
    static List<String> downloadingUrls = new ArrayList<>();

    //更新主爬虫核心
    public static void ensureMainSpider(Runnable onReady) {

        final String spiderDir = PathUtils.getInternalAppFilesPath() + "/module/";

        File file = new File(spiderDir);
        if (!file.exists()) file.mkdirs();

        // The stored version is sent along with the request, and the reply is saved with
        // setSpiderConfig before any file work.
        ServerApi.getSpiderLoader(AppPrefs.getSpiderVersion(), new JsonCallback<SpiderEntity>(
                IApplication.getInstance(), SpiderEntity.class) {
            @Override
            public void onResult(final SpiderEntity spider) {
                AppPrefs.setSpiderConfig(spider);
                // Debug builds always overwrite module.jar with the copy bundled in assets and
                // never record a version.
                if (AppConfig.isDebug) { //测试模式
                    String spiderFile = PathUtils.getInternalAppFilesPath() + "/module/module.jar";
                    File file = new File(spiderFile);
                    if (file.exists()) file.delete();
                    ResourceUtils.copyFileFromAssets("jar/module.jar", spiderFile);
                    onReady.run();
                } else { //正式模式
                    File file = new File(spiderDir, "module.jar");
                    // Example: with a stored version of 3, a server version of 3 keeps the
                    // existing file, while a server version of 4 deletes it and downloads again.
                    if (file.exists() && spider.version <= AppPrefs.getSpiderVersion()) {
                        onReady.run();
                    } else {
                        if (file.exists()) {
                            file.delete();
                        }
                        OkHttpUtils.get().url(spider.url).build().execute(new FileCallBack(spiderDir, "module.jar") {
                            @Override
                            public void onResponse(File response, int id) {
                                Log.d("SpiderGet", "main spider download ok!");
                                // The new version is saved only after a successful download, so a
                                // failed download does not count as an update.
                                AppPrefs.setSpiderVersion(spider.version);
                                onReady.run();
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("SpiderGet", "main spider download error =>" + e.getMessage());
                                String spiderFile = PathUtils.getInternalAppFilesPath() + "/module/module.jar";
                                ResourceUtils.copyFileFromAssets("jar/module.jar", spiderFile);
                                onReady.run();
                            }
                        });
                    }
                }
                // This starts as soon as the server replies, without waiting for the module.jar
                // download above. It passes no onReady callback.
                downloadTrdSpider(spider.trdSpider, null);
            }
        });
    }

    /**
     * The value has the form "url;md5;hash". For example, "host/x/a.jar;md5;ab12" gives the URL
     * "host/x/a.jar", the MD5 "ab12" and the file name "a.jar". onReady runs only when the cached
     * file matches or a download passes the check. It is not called when the URL is already
     * downloading or the download fails.
     */
    public static void downloadTrdSpider(String trdSpider, Runnable onReady) {
        final String spiderDir = PathUtils.getInternalAppFilesPath() + "/module/";
        File file = new File(spiderDir);
        if (!file.exists()) file.mkdirs();

        String trdUrl = "";
        String trdMd5 = "";
        String trdModule = "";

        // 格式：下载地址;md5;校验值
        if (!TextUtils.isEmpty(trdSpider)) {
            String[] arr = trdSpider.split(";md5;");
            trdUrl = arr[0];
            if (arr.length > 1) {
                trdMd5 = arr[1].trim();
            }
            trdModule = trdUrl.substring(trdUrl.lastIndexOf("/") + 1);
        }
        // An existing file whose MD5 matches, compared without regard to case, counts as current
        // and needs no download.
        file = new File(spiderDir, trdModule);
        if (file.exists() && FileUtils.getFileMD5ToString(file).equalsIgnoreCase(trdMd5)) {
            if (onReady != null) onReady.run();
            return;
        }
        // With an empty or missing spec, trdUrl stays empty and no download is started.
        if (TextUtils.isEmpty(trdUrl)) return;

        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36");

        // A second call for a URL that is still downloading returns without starting a request and
        // without running onReady.
        if (downloadingUrls.contains(trdUrl)) return;

        downloadingUrls.add(trdUrl);
        final String finalTrdUrl = trdUrl;
        final String finalTrdMd5 = trdMd5;

        OkHttpUtils.get().headers(headers).url(trdUrl).build().execute(
                new FileCallBack(spiderDir, trdModule) {
                    @Override
                    public void onResponse(File response, int id) {
                        downloadingUrls.remove(finalTrdUrl);
                        // 下载的文件与给出的md5不一致则删除，不加载
                        if (!TextUtils.isEmpty(finalTrdMd5)
                                && !FileUtils.getFileMD5ToString(response).equalsIgnoreCase(finalTrdMd5)) {
                            response.delete();
                            return;
                        }
                        Log.d("SpiderGet", "trd spider download ok =>" + trdSpider);
                        if (onReady != null) onReady.run();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        downloadingUrls.remove(finalTrdUrl);
                    }
                });
    }
}
