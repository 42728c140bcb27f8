/*
 * Runs a web source's search and play-page lookups. Each public call starts its own thread, makes
 * blocking HTTP calls through request, and posts one answer to the main thread. searchUrl and
 * searchRequest build the call from define. isJson then sends the reply either to SpiderFormatter
 * or to the Jsoup-based findItems. Failures are logged and answered with an empty union or null;
 * only sourceSearchRaw reports them through onError. parse reads only the entity passed in, so it
 * is the one entry that needs no define.
 */
package com.callevex.tvseries.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lib.net.JsonCallback;
import com.lib.util.Logger;
import com.callevex.tvseries.model.MediaItemEntity;
import com.callevex.tvseries.model.MediaListUnion;
import com.callevex.tvseries.model.MediaPlayEntity;
import com.callevex.tvseries.model.SearchFieldEntity;
import com.callevex.tvseries.model.SourceDefine;
import com.callevex.tvseries.model.SourceSearchEntity;
import com.callevex.tvseries.model.SourceSearchUnion;
import com.callevex.tvseries.spider.SpiderFormatter;
import com.callevex.tvseries.util.MainThreadHandler;
import com.callevex.tvseries.util.UserAgentUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * Searches a web source from its SourceDefine.search, off the main thread; results come on the main thread.
 * search.url (url2 from page 2 on, when set) and the withParams values may hold {keyword} (the search key,
 * URL-encoded in the address) and {page} (1, 2, ...). method is GET (default) or POST (params as a form);
 * keyword names the parameter that carries the key when neither the address nor withParams has {keyword};
 * withHeaders / withParams are a JSON object or k=v&k=v; pageCount is the page size (an HTML page that
 * full means another page); pinyinSearch only says the site takes pinyin initials: the key is sent as typed.
 * A vod_* JSON reply goes through SpiderFormatter; HTML is read with searchFind: item selects each result,
 * text/url/image/state/actor are CSS selectors inside it (text and url fall back to the item itself).
 * parse(): playFind.element selects the node, parse is a regex whose group 1 is the address (none: the
 * node's src, href or text), url is a template with {url} for the found address.
 */
public class WebParser {
    private static final String TAG = "WebParser";
    /**
     * Read by every worker thread and never written after construction; with the no-argument
     * constructor it stays null, so the search paths fail inside their try block and answer with
     * an empty union.
     */
    private SourceDefine define;

    public WebParser() {
    }

    public WebParser(SourceDefine define) {
        this.define = define;
    }

    //=====================================> 接口 <==========================================

    public void search(String key, int page, JsonCallback<MediaItemEntity> callback) {
        // A fresh thread for each call, with no pool or cancel. The work runs here, and the
        // callback is posted, so callback methods run on the main thread.
        new Thread(() -> {
            // Starts as an empty union, so an exception still produces a callback carrying the
            // empty union's list and hasMore.
            MediaListUnion union = new MediaListUnion();
            try {
                union = searchPage(key, page);
            } catch (Exception e) {
                Logger.error(TAG, "search()=> " + e);
            }
            // The posted lambda needs an effectively final variable, so union is copied first.
            MediaListUnion result = union;
            MainThreadHandler.post(() -> callback.onListResult(result.list, result.hasMore));
        }).start();
    }

    //最佳匹配，然后全部匹配（片名相同）
    public void sourceSearch(Context context, SearchFieldEntity searchField, JsonCallback<SourceSearchEntity> callback) {
        new Thread(() -> {
            SourceSearchUnion union = new SourceSearchUnion();
            try {
                // Only the key of searchField takes part in matching.
                union = matchSources(searchField.key);
            } catch (Exception e) {
                Logger.error(TAG, "sourceSearch()=> " + e);
            }
            SourceSearchUnion result = union;
            MainThreadHandler.post(() -> {
                // Two calls in fixed order: the best match (whatever the empty union holds when
                // nothing matched), then the whole match list, always with no further page.
                callback.onResult(result.matchEntity);
                callback.onListResult(result.matchList, false);
            });
        }).start();
    }

    //搜索联想：第 1 页结果的片名
    public void sourceSearchRaw(Context context, SearchFieldEntity searchField, JsonCallback<String> callback) {
        new Thread(() -> {
            try {
                List<String> names = new ArrayList<>();
                // Only page 1 is read. Empty and duplicate names are dropped and first-seen order
                // is kept; e.g. A, B, A and "" give [A, B].
                List<MediaItemEntity> list = searchPage(searchField.key, 1).list;
                if (list != null) {
                    for (MediaItemEntity item : list) {
                        if (!TextUtils.isEmpty(item.name) && !names.contains(item.name)) names.add(item.name);
                    }
                }
                MainThreadHandler.post(() -> callback.onListResult(names, false));
            } catch (Exception e) {
                Logger.error(TAG, "sourceSearchRaw()=> " + e);
                // Unlike the other entries, a failure here reaches the callback, as code -1 with
                // the exception message.
                MainThreadHandler.post(() -> callback.onError(-1, "搜索失败：" + e.getMessage()));
            }
        }).start();
    }

    //播放页：按 playFind 找出地址，找不到回调 null
    public void parse(String url, MediaPlayEntity entity, JsonCallback<MediaPlayEntity> callback) {
        new Thread(() -> {
            MediaPlayEntity play = null;
            try {
                play = findPlay(url, entity);
            } catch (Exception e) {
                Logger.error(TAG, "parse()=> " + e);
            }
            MediaPlayEntity result = play;
            // One onResult call in every case; it carries null when nothing was found or the
            // request failed.
            MainThreadHandler.post(() -> callback.onResult(result));
        }).start();
    }

    //=====================================> 解析 <==========================================

    private MediaListUnion searchPage(String key, int page) throws IOException {
        HttpUrl url = searchUrl(key, page);
        String body = searchRequest(url, key, page);
        if (isJson(body)) {
            MediaListUnion union = SpiderFormatter.fetchMediaSearch(define.source, body);
            JsonElement root = JsonParser.parseString(body);
            JsonObject object = root.isJsonObject() ? root.getAsJsonObject() : new JsonObject();
            // An empty list always means no more pages. Otherwise pagecount decides when the reply
            // has it: page 2 of 5 gives true, page 5 of 5 false. Without pagecount, the
            // formatter's own hasMore stands. A pagecount that is not a number throws, and search
            // answers with the empty union.
            union.hasMore = union.list != null && union.list.size() > 0
                    && (object.has("pagecount") ? page < object.get("pagecount").getAsInt() : union.hasMore);
            return union;
        }
        List<MediaItemEntity> list = findItems(body, url);
        int pageCount = define.search.pageCount;
        // For HTML, a full page hints at another one. With pageCount 20, 20 items give hasMore and
        // 19 do not; a pageCount of 0 never pages.
        return new MediaListUnion(list, pageCount > 0 && list.size() >= pageCount);
    }

    private SourceSearchUnion matchSources(String key) throws IOException {
        HttpUrl url = searchUrl(key, 1);
        String body = searchRequest(url, key, 1);
        if (isJson(body)) {
            return SpiderFormatter.fetchSourceSearch(define.source, key, body);
        }
        List<SourceSearchEntity> matches = new ArrayList<>();
        for (MediaItemEntity item : findItems(body, url)) {
            // Only titles exactly equal to the key, case-sensitive, are kept, and the first one
            // found becomes the best match.
            if (!key.equals(item.name)) continue;
            SourceSearchEntity entity = new SourceSearchEntity();
            entity.setName(item.name);
            entity.setUrl(item.url);
            entity.setImage(item.image);
            entity.setText(define.name);
            entity.setSource(define.source);
            matches.add(entity);
        }
        return matches.isEmpty() ? new SourceSearchUnion() : new SourceSearchUnion(matches.get(0), matches);
    }

    private String template(int page) {
        SourceDefine.SearchEntity search = define.search;
        // Page 1 always uses url; page 2 and later use url2 only when it is non-empty.
        return page > 1 && !TextUtils.isEmpty(search.url2) ? search.url2 : search.url;
    }

    private HttpUrl searchUrl(String key, int page) throws IOException {
        String template = template(page);
        // URLEncoder produces form encoding, where a space becomes '+'. Swapping '+' for %20 makes
        // the key safe anywhere in the address; e.g. "a b" becomes "a%20b", while a literal '+'
        // was already encoded as %2B.
        String encoded = URLEncoder.encode(key, "UTF-8").replace("+", "%20");
        // A missing template or one that does not parse as an HTTP(S) address becomes an
        // IOException, which the public entry catches.
        HttpUrl url = template == null ? null : HttpUrl.parse(fill(template, encoded, page));
        if (url == null) throw new IOException("bad search url: " + template);
        return url;
    }

    private String searchRequest(HttpUrl url, String key, int page) throws IOException {
        SourceDefine.SearchEntity search = define.search;
        Map<String, String> params = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : toMap(search.withParams).entrySet()) {
            // Parameter values get the raw key and the page number; only the address gets the
            // encoded key.
            params.put(entry.getKey(), fill(entry.getValue(), key, page));
        }
        // The check looks at the unfilled template, so a key already placed by {keyword} is not
        // sent twice; e.g. url "…?wd={keyword}" with keyword "wd" adds no extra wd parameter.
        boolean placed = template(page).contains("{keyword}") || search.withParams != null && search.withParams.contains("{keyword}");
        if (!placed && !TextUtils.isEmpty(search.keyword)) params.put(search.keyword, key);
        // A null user agent lets headers fall back to the default browser UA.
        return request(search.method, url, headers(search.withHeaders, null), params);
    }

    //searchFind：item 下的 CSS 选择器
    private List<MediaItemEntity> findItems(String body, HttpUrl url) {
        SourceDefine.SearchFindEntity find = define.searchFind;
        List<MediaItemEntity> list = new ArrayList<>();
        // Without searchFind or its item selector, an HTML reply always yields an empty list.
        if (find == null || TextUtils.isEmpty(find.item)) return list;
        // The search address is the base URI, so absUrl below resolves relative href and src
        // values against it.
        for (Element item : Jsoup.parse(body, url.toString()).select(find.item)) {
            MediaItemEntity entity = new MediaItemEntity();
            // Only text and url fall back to the item element itself when their selector is empty;
            // image, state and actor stay null.
            entity.setName(text(pick(item, find.text, true)));
            entity.setUrl(attr(pick(item, find.url, true), "href"));
            // Lazy-load attributes are tried before src, so the real picture wins over a
            // placeholder; the first non-empty one is used.
            entity.setImage(attr(pick(item, find.image, false), "data-original", "data-src", "src"));
            entity.setState(text(pick(item, find.state, false)));
            entity.setActor(text(pick(item, find.actor, false)));
            entity.setSource(define.source);
            // Hits without a name or a resolvable link are dropped.
            if (!TextUtils.isEmpty(entity.name) && !TextUtils.isEmpty(entity.url)) list.add(entity);
        }
        return list;
    }

    private MediaPlayEntity findPlay(String url, MediaPlayEntity entity) throws IOException {
        MediaPlayEntity.PlayFind find = entity.playFind;
        HttpUrl page = url == null ? null : HttpUrl.parse(url);
        // No lookup is made without a play selector or a parseable page address.
        if (find == null || TextUtils.isEmpty(find.element) || page == null) return null;
        String body = request(entity.method, page, headers(entity.headers, entity.userAgent), toMap(entity.parmas));
        // A JSON page never yields a play address here.
        if (isJson(body)) return null;
        Element element = Jsoup.parse(body, url).selectFirst(find.element);
        if (element == null) return null;
        String address;
        if (!TextUtils.isEmpty(find.parse)) {
            //script 取脚本内容，其他取 HTML
            boolean script = "script".equals(element.tagName());
            // The pattern is compiled on every call. A script tag is matched against its raw data,
            // and any other tag against its HTML.
            Matcher matcher = Pattern.compile(find.parse).matcher(script ? element.data() : element.outerHtml());
            if (!matcher.find()) return null;
            // Group 1 when the pattern has a group, else the whole match; e.g. url:"(.*?)" on
            // url:"a.m3u8" gives a.m3u8.
            address = matcher.groupCount() > 0 ? matcher.group(1) : matcher.group();
            address = (script ? address : Parser.unescapeEntities(address, true)).replace("\\/", "/");
        } else {
            // src first, then href, both made absolute against the page; a node with neither gives
            // its text.
            address = element.hasAttr("src") ? element.absUrl("src") : element.hasAttr("href") ? element.absUrl("href") : element.text();
        }
        if (TextUtils.isEmpty(address)) return null;
        // Relative addresses are resolved against the play page; resolve gives null when the
        // result is not a valid HTTP(S) address.
        HttpUrl resolved = page.resolve(address);
        if (!TextUtils.isEmpty(find.url)) {
            // A url template takes the address as found, not the resolved one; e.g. "{url}&x=1"
            // around a.m3u8 gives "a.m3u8&x=1".
            address = find.url.replace("{url}", address);
        } else if (resolved != null) {
            address = resolved.toString();
        }
        MediaPlayEntity play = new MediaPlayEntity();
        play.setUrl(address);
        play.setSource(entity.source);
        play.setPlayHeaders(entity.playHeaders);
        play.setUserAgent(entity.userAgent);
        return play;
    }

    //=====================================> 工具 <==========================================

    //同步请求，在工作线程调用
    private static String request(String method, HttpUrl url, Map<String, String> headers, Map<String, String> params) throws IOException {
        // Any method other than POST, compared case-insensitively and including null, is sent as
        // GET.
        RequestCall call = "POST".equalsIgnoreCase(method)
                ? OkHttpUtils.post().url(url.toString()).headers(headers).params(params).build()
                : OkHttpUtils.get().url(url.toString()).headers(headers).params(params).build();
        // The response is closed by try-with-resources once the body is read. A non-2xx status
        // throws with the code and address.
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + url);
            return response.body().string();
        }
    }

    private static String fill(String text, String key, int page) {
        return text.replace("{keyword}", key).replace("{page}", String.valueOf(page));
    }

    /**
     * Only the first non-blank character decides, so a reply starting with { or [ takes the JSON
     * path.
     */
    private static boolean isJson(String body) {
        String text = body.trim();
        return text.startsWith("{") || text.startsWith("[");
    }

    //默认浏览器 UA，定义里的头可覆盖
    private static Map<String, String> headers(String raw, String userAgent) {
        Map<String, String> headers = new LinkedHashMap<>();
        // The user agent is put first, so a User-Agent entry in raw replaces it.
        headers.put("User-Agent", TextUtils.isEmpty(userAgent) ? UserAgentUtil.getUserAgent() : userAgent);
        headers.putAll(toMap(raw));
        return headers;
    }

    //JSON 对象或 k=v&k=v
    private static Map<String, String> toMap(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (TextUtils.isEmpty(raw)) return map;
        try {
            // JSON is tried first. Any failure, such as a reply that is not JSON, a non-object
            // value or a value getAsString rejects, clears partial entries and falls back to k=v
            // pairs.
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(raw).getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), entry.getValue().getAsString());
            }
        } catch (Exception e) {
            map.clear();
            for (String pair : raw.split("&")) {
                int index = pair.indexOf('=');
                // The split is at the first '=' only; e.g. "a=1&b=x=y" gives a:1 and b:x=y, while
                // "=v" and "flag" are skipped.
                if (index > 0) map.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return map;
    }

    private static Element pick(Element item, String selector, boolean self) {
        // An empty selector gives the item itself when self is set, otherwise null, so optional
        // fields stay unset.
        if (TextUtils.isEmpty(selector)) return self ? item : null;
        return item.selectFirst(selector);
    }

    private static String text(Element element) {
        return element == null ? null : element.text().trim();
    }

    private static String attr(Element element, String... keys) {
        if (element == null) return null;
        for (String key : keys) {
            // An absent attribute reads as "". absUrl also returns "" when it cannot make the
            // value absolute, and findItems then drops the hit.
            if (!TextUtils.isEmpty(element.attr(key))) return element.absUrl(key);
        }
        return null;
    }
}
