package com.bralevio.trd.server;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.bralevio.trd.Init;
import com.zhy.http.okhttp.OkHttpUtils;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WebServer extends NanoHTTPD {
    private static WebServer instance = null;
    private static String ip = "127.0.0.1";
    /**
     * The port is static and grows by one on each retry, so getPort reports the port last tried
     * even after stop.
     */
    private static int port = 8191;
    public static boolean serverRunning = false;

    public static WebServer getInstance() {
        if (instance == null) {
            synchronized (WebServer.class) {
                if (instance == null) {
                    instance = new WebServer();
                }
            }
        }
        return instance;
    }

    private WebServer() {
        super(ip, port);
    }

    public synchronized void start() {
        try {
            if (!serverRunning) {
                // The flag is set before super.start, so a second call does not start the server
                // again. The catch block clears the flag if starting fails.
                serverRunning = true;
                // The argument is NanoHTTPD's socket read timeout in milliseconds.
                super.start(10000);
                Log.d("TTT", "Http服务启动成功 => " + ip + ":" + port);
            }
        } catch (IOException e) {
            serverRunning = false;
            e.printStackTrace();
            // Port taken: retry with a new instance on the next port
            if (e.getMessage().toLowerCase().indexOf("address already in use") > -1) {
                // For example, if 8191 is busy, the instance is dropped, the port becomes 8192 and
                // a fresh instance is started. This repeats one port at a time until a start
                // succeeds or fails for another reason.
                instance = null;
                port++;
                getInstance().start();
            }
        }
    }

    public int getPort() {
        return port;
    }


    @Override
    public Response serve(IHTTPSession session) {
        Method method = session.getMethod();
        if (Method.GET.equals(method)) {
            try {
                Map<String, String> params = session.getParms();
                String uri = session.getUri();

                if ("/web/do".equals(uri)){
                    String info = params.get("info");
                    // Subscribers registered on the default EventBus for String events receive the
                    // info text.
                    EventBus.getDefault().post(info);
                    Response response =  newFixedLengthResponse(Response.Status.OK, "text/plain", "[\"OK\"]");
                    // These headers let pages from any origin read the reply through a GET.
                    response.addHeader("Access-Control-Allow-Origin","*");
                    response.addHeader("Access-Control-Allow-Methods","GET");
                    return response;
                }else if ("/proxy".equals(uri)){
                    String filePath = params.get("file");
                    String doWith = params.get("do");
                    if ("local".equals(doWith) && !TextUtils.isEmpty(filePath)) {
                        // The file parameter holds the path in Base64. Text that is not valid
                        // Base64 throws, which is caught and answered with "fail".
                        File file = new File(new String(Base64.decode(filePath,Base64.DEFAULT)));
                        if (file.exists() && inCache(file)) {
                            FileInputStream fileInputStream = new FileInputStream(file);
                            // The file is streamed in chunks and always labelled as an HLS
                            // playlist, whatever it contains.
                            return newChunkedResponse(Response.Status.OK, "application/vnd.apple.mpegurl", fileInputStream);
                        }
                    }
                } else {
                    String url = params.get("url");
                    String filePath = params.get("file");

                    // A file parameter takes priority over url. If the file is missing or outside
                    // the cache, the url is not tried and the reply is "fail".
                    if (!TextUtils.isEmpty(filePath)){
                        File file = new File(filePath);
                        if (file.exists() && inCache(file)) {
                            FileInputStream fileInputStream = new FileInputStream(file);
                            return newChunkedResponse(Response.Status.OK, "application/vnd.apple.mpegurl", fileInputStream);
                        }
                    }else if (!TextUtils.isEmpty(url)){
                        // NanoHTTPD has already decoded the parameters, so this decodes the url a
                        // second time.
                        url = URLDecoder.decode(url, "utf-8");
                        Map<String, String> headers = new HashMap<>();
                        okhttp3.Response response = OkHttpUtils
                                .get()
                                .url(url)
                                .headers(headers)
                                .build()
                                .execute();
                        // The whole upstream body is read into memory before replying. The
                        // upstream status is not checked, so any body is returned with status OK.
                        byte[] buffer = response.body().bytes();
                        return newChunkedResponse(Response.Status.OK, "application/octet-stream", new ByteArrayInputStream(buffer));
                    }
                }
            } catch (Exception ignored) { }
        }
        return newFixedLengthResponse("fail");
    }

    // Only files inside the app's cache folder are served
    private static boolean inCache(File file) throws IOException {
        // Canonical paths resolve ".." and symbolic links, so a path that climbs out of the cache
        // folder fails the check. The trailing separator keeps out both the cache folder itself
        // and a sibling folder whose name merely starts with the cache folder's name.
        return file.getCanonicalPath().startsWith(Init.ctx.getCacheDir().getCanonicalPath() + File.separator);
    }
    @Override
    public void stop() {
        // Clearing the flag and the instance lets the next getInstance().start() build and start a
        // new server, on the port last used.
        super.stop();
        serverRunning = false;
        instance = null;
    }


}
