/*
 * Serves one small HTML page over NanoHTTPD. Every request goes through serve: a /search request
 * with a non-blank key becomes a SearchData for the listener, and the reply is the page with a
 * confirmation and the form again. Any other request gets only the form. The form's source list is
 * rebuilt from the application's source definitions on each request.
 */
package com.callevex.tvseries.webserver;

import android.text.TextUtils;

import com.callevex.tvseries.IApplication;
import com.callevex.tvseries.model.SourceDefine;
import com.callevex.tvseries.webserver.model.Data;

import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * 远程搜索服务：手机扫码打开的页面，选择数据源并输入关键字后提交到电视。
 * Listens on every interface, so a phone on the same network reaches it. Each search is handed
 * to the listener on the server's own thread.
 */
public class RemoteServer extends NanoHTTPD {

    public interface OnSearchListener {
        void onSearch(Data.SearchData searchData);
    }

    private final OnSearchListener listener;

    public RemoteServer(int port, OnSearchListener listener) {
        // NanoHTTPD binds the port only when start() is called on this server.
        super(port);
        this.listener = listener;
    }

    @Override
    public Response serve(IHTTPSession session) {
        Map<String, String> params = session.getParms();
        String key = params.get("key");
        // GET /search?source=..&key=.. sends the search; any other request shows the form.
        if ("/search".equals(session.getUri()) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(key.trim())) {
            Data.SearchData searchData = new Data.SearchData();
            // A missing or empty source becomes "all". For example, /search?key=%20abc%20 gives
            // key "abc" with source "all".
            searchData.source = TextUtils.isEmpty(params.get("source")) ? "all" : params.get("source");
            searchData.key = key.trim();
            // Runs before the reply is built, so the phone's page loads only after onSearch
            // returns.
            listener.onSearch(searchData);
            // The key came from the request and is echoed into HTML, so it is escaped.
            return page("<p>已发送到电视：" + escape(searchData.key) + "</p>" + form());
        }
        return page(form());
    }

    /**
     * "all" (全部) first, then every source whose search is enabled, as the search screen lists
     * them.
     */
    private String form() {
        StringBuilder html = new StringBuilder();
        html.append("<form action=\"/search\" method=\"get\">");
        html.append("<p><select name=\"source\"><option value=\"all\">全部</option>");
        // Read on every request, so changed definitions show on the next page load.
        List<SourceDefine> defines = IApplication.getInstance().sourceDefines;
        if (defines != null) {
            for (SourceDefine define : defines) {
                // Skips null entries, and those with no search settings or with search disabled.
                if (define == null || define.search == null || !define.search.enable) continue;
                html.append("<option value=\"").append(escape(define.source)).append("\">")
                        .append(escape(define.name)).append("</option>");
            }
        }
        html.append("</select></p>");
        html.append("<p><input name=\"key\" placeholder=\"输入片名\" autofocus> <button type=\"submit\">搜索</button></p>");
        html.append("</form>");
        return html.toString();
    }

    private static Response page(String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>远程搜索</title></head><body><h3>远程搜索</h3>" + body + "</body></html>";
        // The whole page is already built, so it is sent with a fixed length.
        return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", html);
    }

    private static String escape(String text) {
        if (text == null) return "";
        // & is replaced first, so the entities added afterwards are not escaped twice. For
        // example, "<a&b>" becomes "&lt;a&amp;b&gt;". A null text becomes "".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
