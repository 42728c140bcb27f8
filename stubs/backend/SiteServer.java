// Stand-in for the video sites that the spider module (002_trd) scrapes (not the real sites): one site per spider
// key under /site/<key>/ on the backend stand-in, each answering the requests its spider sends, in the shape it
// parses, from the catalogue of data.json. Keys (AES, md5) come from the extra of the site's define "<key>" (the
// spider's own source name, which it writes into every item it returns).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response;

/**
 * Sites by layout: JSON apps (ahsp: AES-ECB answers; akys, yyys: AES-CBC answers and signed requests; lkys, rbys:
 * md5-signed requests), player pages (ate, bpys, zjsp), the "bt" page theme (czzy, subb, wwys) and the "module"
 * page theme (freeok). Nothing stands in for the fixed outside hosts the spiders call besides their site (bidi's
 * search, wwys's resolver scripts, the akys/yyys host files, czzy's fallback hosts): those calls fail here.
 * Episode references are "<id>/<line>/<ep>" or "<id>-<line>-<ep>" (as in "/play/m01/1/1"), or a catalogue episode
 * URL. Page links are relative to the site's root ("/movie/m01.html"), as the spiders strip only scheme://host or
 * their base before adding their base back.
 * Play ids the app hands over unfixed (subb) need the define's play.pathFix.
 */
class SiteServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern EPISODE = Pattern.compile("([a-z]\\d+)[-/](\\d+)[-/](\\d+)");
    private static final Map<String, Predicate<JsonObject>> SEGMENTS = new LinkedHashMap<>();

    static {
        // bt-theme category paths (czzy/wwys filterList, subb filterList) and what each lists
        SEGMENTS.put("zuixindianying", type("1"));
        SEGMENTS.put("dsj", type("2"));
        SEGMENTS.put("gcj", type("2").and(is("area", "大陆")));
        SEGMENTS.put("meijutt", type("2").and(is("area", "美国")));
        SEGMENTS.put("hanjutv", type("2").and(is("area", "韩国")));
        SEGMENTS.put("fanju", type("3").and(is("area", "日本")));
        SEGMENTS.put("dm", type("3"));
        SEGMENTS.put("dongmanjuchangban", type("3"));
        SEGMENTS.put("filter", m -> true);
        SEGMENTS.put("new-movie", type("1"));
        SEGMENTS.put("tv-drama", type("2"));
        SEGMENTS.put("hot-month", type("1").and(m -> m.get("hot").getAsInt() > 0));
        SEGMENTS.put("high-movie", type("1").and(m -> Double.parseDouble(m.get("score").getAsString()) >= 8));
        SEGMENTS.put("cartoon-movie", type("3"));
        SEGMENTS.put("hongkong-movie", type("1").and(is("area", "香港")));
        SEGMENTS.put("domestic-drama", type("2").and(is("area", "大陆")));
        SEGMENTS.put("american-drama", type("2").and(is("area", "美国")));
        SEGMENTS.put("korean-drama", type("2").and(is("area", "韩国")));
        SEGMENTS.put("anime-drama", type("3"));
    }

    private final List<JsonObject> media = new ArrayList<>();
    private final JsonObject mediaTypes;
    private final Map<String, JsonObject> extras = new HashMap<>();

    SiteServer(JsonObject data) {
        for (JsonElement m : data.getAsJsonArray("media")) {
            media.add(m.getAsJsonObject());
        }
        mediaTypes = data.getAsJsonObject("mediaTypes");
        for (JsonElement e : data.getAsJsonArray("defines")) {
            String source = str(e.getAsJsonObject(), "source");
            String extra = str(e.getAsJsonObject(), "extra");
            if (extra.startsWith("{")) {
                extras.put(source, JsonParser.parseString(extra).getAsJsonObject());
            }
        }
    }

    /** Answers a request to "/site/<key>/<rest>"; 404 when the site or its path is unknown. */
    Response serve(String base, String path, Map<String, String> params, Map<String, String> headers) {
        String[] parts = path.split("/", 4);
        Call c = new Call(base, parts.length > 2 ? parts[2].toLowerCase() : "", "/" + (parts.length > 3 ? parts[3] : ""), params, headers);
        try {
            switch (c.key) {
                case "ahsp": return ahsp(c);
                case "akys": return akys(c);
                case "yyys": return yyys(c);
                case "lkys": case "rbys": return lkys(c);
                case "ate": return ate(c);
                case "bpys": case "zjsp": return playerPage(c);
                case "czzy": case "subb": case "wwys": return bt(c);
                case "freeok": return freeok(c);
                default: return null;
            }
        } catch (RuntimeException e) {
            return NanoHTTPD.newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
        }
    }

    /** One request: the site's root URL, the path below it, params, headers and the site's extra keys. */
    private final class Call {
        final String base;
        final String key;
        final String root;
        final String rest;
        final Map<String, String> params;
        final Map<String, String> headers;
        final JsonObject extra;

        Call(String base, String key, String rest, Map<String, String> params, Map<String, String> headers) {
            this.base = base;
            this.key = key;
            this.root = base + "/site/" + key;
            this.rest = rest;
            this.params = params;
            this.headers = headers;
            this.extra = extras.containsKey(key) ? extras.get(key) : new JsonObject();
        }

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        String h(String name) {
            String v = headers.get(name.toLowerCase());
            return v == null ? "" : v.trim();
        }

        String x(String name) {
            return str(extra, name);
        }

        int page(String name) {
            return p(name).matches("\\d+") ? Math.max(1, Integer.parseInt(p(name))) : 1;
        }

        /** A catalogue field with "{base}" expanded. */
        String s(JsonObject m, String field) {
            return str(m, field).replace("{base}", base);
        }

        /** The catalogue episode a reference names: {media name, episode name, episode URL}; null when none. */
        String[] episode(String ref) {
            Matcher x = EPISODE.matcher(ref);
            while (x.find()) {
                JsonObject m = byId(x.group(1));
                int l = Integer.parseInt(x.group(2)) - 1;
                int e = Integer.parseInt(x.group(3)) - 1;
                if (m != null && l < lines(m).size()) {
                    JsonArray eps = lines(m).get(l).getAsJsonObject().getAsJsonArray("episodes");
                    if (e < eps.size()) {
                        JsonObject ep = eps.get(e).getAsJsonObject();
                        return new String[] {str(m, "name"), str(ep, "name"), s(ep, "url")};
                    }
                }
            }
            for (JsonObject m : media) {
                for (JsonElement line : lines(m)) {
                    for (JsonElement ep : line.getAsJsonObject().getAsJsonArray("episodes")) {
                        if (ref.equals(s(ep.getAsJsonObject(), "url"))) {
                            return new String[] {str(m, "name"), str(ep.getAsJsonObject(), "name"), ref};
                        }
                    }
                }
            }
            return null;
        }

        /** A vod_* item of the JSON apps. */
        JsonObject vod(JsonObject m) {
            JsonObject v = new JsonObject();
            v.addProperty("vod_id", str(m, "id"));
            v.addProperty("vod_name", str(m, "name"));
            v.addProperty("vod_pic", s(m, "image"));
            v.addProperty("vod_actor", str(m, "actor"));
            v.addProperty("vod_year", str(m, "year"));
            v.addProperty("vod_area", str(m, "area"));
            v.addProperty("vod_remarks", str(m, "state"));
            v.addProperty("vod_class", str(m, "classify"));
            return v;
        }
    }

    // ---- catalogue ----

    private static Predicate<JsonObject> type(String mediaType) {
        return is("mediaType", mediaType);
    }

    private static Predicate<JsonObject> is(String field, String value) {
        return m -> value.isEmpty() || value.equals(str(m, field));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonArray lines(JsonObject m) {
        return m.getAsJsonArray("lines");
    }

    private JsonObject byId(String id) {
        for (JsonObject m : media) {
            if (id.equals(str(m, "id"))) {
                return m;
            }
        }
        return null;
    }

    private List<JsonObject> select(Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : media) {
            if (test.test(m)) {
                out.add(m);
            }
        }
        return out;
    }

    /** Titles (or actors) containing the keyword, case-insensitive; a site search " site:..." suffix is ignored. */
    private List<JsonObject> find(String keyword) {
        String kw = keyword.replaceAll("\\s+site:\\S*", "").trim().toLowerCase();
        return select(m -> str(m, "name").toLowerCase().contains(kw) || str(m, "actor").toLowerCase().contains(kw));
    }

    private static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    // ---- answers and the sites' own encodings ----

    private static Response json(Object body) {
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8",
                body instanceof String ? (String) body : GSON.toJson(body));
    }

    private static Response page(String body) {
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8",
                "<!doctype html><html><head><meta charset=utf-8></head><body>" + body + "</body></html>");
    }

    private static Response notFound() {
        return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
    }

    /** The JSON apps' envelope: code 1 with data, or code 0 with a message when data is null. */
    private static JsonObject envelope(JsonElement data, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("code", data == null ? 0 : 1);
        o.addProperty("msg", data == null ? error : "ok");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static String aes(String mode, int op, String text, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/" + mode + "/PKCS5Padding");
            SecretKeySpec spec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            if (iv == null) {
                cipher.init(op, spec);
            } else {
                cipher.init(op, spec, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            }
            if (op == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- JSON apps ----

    /** ahsp: /api.php/app/search, /video_detail, /play; every answer is AES-ECB with extra.decodeKey, base64. */
    private Response ahsp(Call c) {
        JsonObject data = null;
        if (c.rest.equals("/api.php/app/search")) {
            JsonArray list = new JsonArray();
            slice(find(c.p("text")), c.page("pg"), 10).forEach(m -> list.add(c.vod(m)));
            data = new JsonObject();
            data.add("list", list);
        } else if (c.rest.equals("/api.php/app/video_detail") && byId(c.p("id")) != null) {
            JsonObject m = byId(c.p("id"));
            data = c.vod(m);
            data.addProperty("vod_director", str(m, "director"));
            data.addProperty("vod_content", str(m, "desc"));
            data.addProperty("vod_score", str(m, "score"));
            JsonArray players = new JsonArray();
            for (int l = 0; l < lines(m).size(); l++) {
                JsonArray eps = lines(m).get(l).getAsJsonObject().getAsJsonArray("episodes");
                List<String> items = new ArrayList<>();
                for (int e = 0; e < eps.size(); e++) {
                    items.add(str(eps.get(e).getAsJsonObject(), "name") + "$" + c.root + "/api.php/app/play?path=/play/"
                            + str(m, "id") + "/" + (l + 1) + "/" + (e + 1));
                }
                JsonObject player = new JsonObject();
                player.addProperty("code", str(lines(m).get(l).getAsJsonObject(), "name"));
                player.addProperty("url", String.join("#", items));
                players.add(player);
            }
            data.add("vod_url_with_player", players);
        } else if (c.rest.equals("/api.php/app/play") && c.episode(c.p("path")) != null) {
            data = new JsonObject();
            data.addProperty("url", c.episode(c.p("path"))[2]);
        }
        return json(aes("ECB", Cipher.ENCRYPT_MODE, GSON.toJson(envelope(data, "not found")), c.x("decodeKey"), null));
    }

    /** akys: POST /api.php/qijiappapi.index/vodParse signed with AES-CBC(time) (key = iv = extra.key); data encrypted alike. */
    private Response akys(Call c) {
        String key = c.x("key");
        if (!c.rest.equals("/api.php/qijiappapi.index/vodParse")) {
            return notFound();
        }
        if (c.h("app-api-verify-time").isEmpty() || !c.h("app-api-verify-time").equals(aes("CBC", Cipher.DECRYPT_MODE, c.h("app-api-verify-sign"), key, key))) {
            return json(envelope(null, "verify failed"));
        }
        String[] ep = c.episode(c.p("url"));
        if (ep == null) {
            return json(envelope(null, "no such video"));
        }
        JsonObject info = new JsonObject();
        info.addProperty("url", ep[2]);
        JsonObject play = new JsonObject();
        play.addProperty("json", GSON.toJson(info));
        return json(envelope(new com.google.gson.JsonPrimitive(aes("CBC", Cipher.ENCRYPT_MODE, GSON.toJson(play), key, key)), ""));
    }

    /**
     * yyys: POST /api.php/getappapi.index/searchList (signed with AES-CBC(time), extra.key/iv) and /vodParse (url =
     * url-encoded AES-CBC of the video reference); data is AES-CBC, base64. GET /parse?url= is a plain parse API.
     */
    private Response yyys(Call c) {
        String key = c.x("key");
        String iv = c.x("iv");
        if (c.rest.equals("/parse")) {
            String[] ep = c.episode(c.p("url"));
            JsonObject o = new JsonObject();
            o.addProperty("code", ep == null ? 404 : 200);
            o.addProperty("url", ep == null ? "" : ep[2]);
            return json(o);
        }
        JsonObject data = new JsonObject();
        if (c.rest.equals("/api.php/getappapi.index/searchList")) {
            if (c.h("app-api-verify-time").isEmpty() || !c.h("app-api-verify-time").equals(aes("CBC", Cipher.DECRYPT_MODE, c.h("app-api-verify-sign"), key, iv))) {
                return json(envelope(null, "verify failed"));
            }
            String typeId = c.p("type_id").equals("0") ? "" : c.p("type_id");
            JsonArray list = new JsonArray();
            List<JsonObject> found = find(c.p("keywords"));
            found.removeIf(type(typeId).negate());
            slice(found, c.page("page"), 10).forEach(m -> list.add(c.vod(m)));
            data.add("search_list", list);
        } else if (c.rest.equals("/api.php/getappapi.index/vodParse")) {
            String[] ep = c.episode(aes("CBC", Cipher.DECRYPT_MODE, URLDecoder.decode(c.p("url"), StandardCharsets.UTF_8), key, iv));
            if (ep == null) {
                return json(envelope(null, "parse failed"));
            }
            JsonObject result = new JsonObject();
            result.addProperty("code", 200);
            result.addProperty("url", ep[2]);
            data.addProperty("json", GSON.toJson(result));
        } else {
            return notFound();
        }
        return json(envelope(new com.google.gson.JsonPrimitive(aes("CBC", Cipher.ENCRYPT_MODE, GSON.toJson(data), key, iv)), ""));
    }

    /** lkys, rbys: POST /v3/home/search and GET /v3/home/play?path=, both signed with md5(extra.md5Key + timestamp). */
    private Response lkys(Call c) {
        JsonObject o = new JsonObject();
        if (c.p("timestamp").isEmpty() || !md5(c.x("md5Key") + c.p("timestamp")).equals(c.p("sign"))) {
            o.addProperty("code", 401);
            o.addProperty("msg", "sign error");
            return json(o);
        }
        o.addProperty("code", 200);
        o.addProperty("msg", "ok");
        if (c.rest.equals("/v3/home/search")) {
            int limit = c.p("limit").matches("\\d+") ? Math.max(1, Integer.parseInt(c.p("limit"))) : 12;
            List<JsonObject> found = find(c.p("keyword"));
            JsonArray list = new JsonArray();
            slice(found, c.page("page"), limit).forEach(m -> list.add(c.vod(m)));
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("total", found.size());
            o.add("data", data);
        } else if (c.rest.equals("/v3/home/play") && c.episode(c.p("path")) != null) {
            o.addProperty("url", c.episode(c.p("path"))[2]);
            o.addProperty("uA", "okhttp/3.12.13 (" + c.key + ")");
        } else {
            return notFound();
        }
        return json(o);
    }

    // ---- player pages ----

    /** ate: the episode page hides the address in base64decode("..."). */
    private Response ate(Call c) {
        String[] ep = c.episode(c.rest);
        if (ep == null) {
            return notFound();
        }
        String b64 = Base64.getEncoder().encodeToString(ep[2].getBytes(StandardCharsets.UTF_8));
        return page("<h1>" + esc(ep[0] + " " + ep[1]) + "</h1><script>var now=base64decode(\"" + b64 + "\");player(now);</script>");
    }

    /** bpys, zjsp: the episode page carries its player config as player_aaaa={...} in a script. */
    private Response playerPage(Call c) {
        String[] ep = c.episode(c.rest);
        if (ep == null) {
            return notFound();
        }
        JsonObject player = new JsonObject();
        player.addProperty("url", ep[2]);
        player.addProperty("from", c.key);
        player.addProperty("note", ep[1]);
        player.addProperty("encrypt", 0);
        return page("<h1>" + esc(ep[0] + " " + ep[1]) + "</h1><script type=\"text/javascript\">var player_aaaa=" + GSON.toJson(player) + "</script>");
    }

    // ---- the "bt" theme: czzy, subb, wwys ----

    private Response bt(Call c) {
        String r = c.rest;
        if (r.equals("/")) {
            StringBuilder b = new StringBuilder("<div class=\"mi_cont\">");
            for (String t : mediaTypes.keySet()) {
                b.append("<div class=\"mi_btcon\"><div class=\"bt_tit\"><h2>").append(mediaTypes.get(t).getAsString()).append("</h2></div>")
                        .append("<div class=\"mi_ne_kd\">").append(btList(c, select(type(t)))).append("</div></div>");
            }
            return page(b.append("</div>").toString());
        }
        Matcher detail = Pattern.compile("^/movie/(\\w+)\\.html$").matcher(r);
        if (detail.find() && byId(detail.group(1)) != null) {
            return btDetail(c, byId(detail.group(1)));
        }
        if (c.key.equals("subb") && r.equals("/search")) {
            StringBuilder b = new StringBuilder("<div class=\"search_list\"><ul>");
            for (JsonObject m : find(c.p("q"))) {
                b.append("<li><a href=\"/movie/").append(str(m, "id")).append(".html\"><img alt=\"")
                        .append(esc(str(m, "name"))).append("\" data-original=\"").append(c.s(m, "image")).append("\"></a><h3>")
                        .append(esc(str(m, "name"))).append("</h3></li>");
            }
            return page(b.append("</ul></div>").toString());
        }
        if (c.key.equals("subb") && r.startsWith("/v_play/")) {
            return subbPlay(c, pageRef(r));
        }
        if (c.key.equals("wwys")) {
            Response w = wwys(c);
            if (w != null) {
                return w;
            }
        }
        Matcher list = Pattern.compile("^/([\\w-]+)(?:/page/(\\d+))?/?$").matcher(r);
        if (list.find() && SEGMENTS.containsKey(list.group(1))) {
            int page = list.group(2) == null ? 1 : Integer.parseInt(list.group(2));
            List<JsonObject> found = slice(select(SEGMENTS.get(list.group(1))), page, c.key.equals("subb") ? 24 : 25);
            return page("<div class=\"mikd\"><div class=\"bt_img mi_ne_kd\">" + btList(c, found) + "</div></div>");
        }
        return notFound();
    }

    /** The theme's poster list: each li holds the poster link, the title link, state and actors. */
    private String btList(Call c, List<JsonObject> list) {
        StringBuilder b = new StringBuilder("<ul>");
        for (JsonObject m : list) {
            String href = "/movie/" + str(m, "id") + ".html";
            b.append("<li><a href=\"").append(href).append("\"><img class=\"thumb\" alt=\"").append(esc(str(m, "name")))
                    .append("\" data-original=\"").append(c.s(m, "image")).append("\"></a><h3 class=\"dytit\"><a href=\"").append(href)
                    .append("\">").append(esc(str(m, "name"))).append("</a></h3><div class=\"hdinfo\"><span>").append(esc(str(m, "state")))
                    .append("</span></div><div class=\"inzhuy\">").append(esc(str(m, "actor"))).append("</div></li>");
        }
        return b.append("</ul>").toString();
    }

    private Response btDetail(Call c, JsonObject m) {
        String id = str(m, "id");
        StringBuilder b = new StringBuilder("<div class=\"dyxingq\"><div class=\"dyimg\"><img src=\"").append(c.s(m, "image"))
                .append("\" alt=\"").append(esc(str(m, "name"))).append("\"></div><div class=\"dytext\"><div class=\"moviedteail_tt\"><h1>")
                .append(esc(str(m, "name"))).append("</h1><span>").append(str(m, "score")).append("</span></div><ul class=\"moviedteail_list\">")
                .append(str(m, "director").isEmpty() ? "" : "<li>导演：" + esc(str(m, "director")) + "</li>").append("<li>主演：").append(esc(str(m, "actor")))
                .append("</li><li>语言：国语</li><li>类型：").append(esc(str(m, "classify"))).append("</li><li>地区：").append(esc(str(m, "area")))
                .append("</li><li>年份：").append(str(m, "year")).append("</li>")
                // wwys cuts the year at 又名, czzy at 上映
                .append(c.key.equals("wwys") ? "<li>又名：" + esc(str(m, "name")) + "</li>" : "<li>上映：" + str(m, "year") + "</li>")
                .append("</ul></div></div><div class=\"yp_context\"><p>").append(esc(str(m, "desc"))).append("</p></div>");
        for (int l = 0; l < lines(m).size(); l++) {
            JsonObject line = lines(m).get(l).getAsJsonObject();
            b.append("<h3>").append(esc(str(line, "name"))).append("</h3><div class=\"paly_list_btn\">");
            JsonArray eps = line.getAsJsonArray("episodes");
            for (int e = 0; e < eps.size(); e++) {
                String ref = id + "-" + (l + 1) + "-" + (e + 1);
                String href = c.key.equals("wwys") ? "/vplay/" + id + "-" + (l + 1) + "-num-" + (e + 1) + ".html"
                        : "/v_play/" + Base64.getUrlEncoder().withoutPadding().encodeToString(ref.getBytes(StandardCharsets.UTF_8)) + "==.html";
                b.append("<a href=\"").append(href).append("\">").append(esc(str(eps.get(e).getAsJsonObject(), "name"))).append("</a>");
            }
            b.append("</div>");
        }
        b.append("<div class=\"cai_list\"><ul>");
        for (JsonObject like : select(type(str(m, "mediaType")).and(x -> x != m))) {
            b.append("<li><a href=\"/movie/").append(str(like, "id")).append(".html\"><img alt=\"")
                    .append(esc(str(like, "name"))).append("\" data-original=\"").append(c.s(like, "image")).append("\"></a></li>");
        }
        return page(b.append("</ul></div>").toString());
    }

    /** The episode reference ("<id>-<line>-<ep>") a play page names: the bt theme's "/v_play/<base64>==.html", freeok's "/vod-play/<ref>.html"; null for another path. */
    static String pageRef(String page) {
        Matcher x = Pattern.compile("/(v_play|vod-play)/([\\w-]+?)=*\\.html$").matcher(page);
        if (!x.find()) {
            return null;
        }
        return x.group(1).equals("v_play") ? new String(Base64.getUrlDecoder().decode(x.group(2)), StandardCharsets.UTF_8) : x.group(2);
    }

    /** subb's play page: the player script is AES-CBC encrypted, its key and iv set by the page's own script. */
    private Response subbPlay(Call c, String ref) {
        String[] ep = c.episode(ref);
        if (ep == null) {
            return notFound();
        }
        String key = md5("key:" + ref).substring(0, 16);
        String iv = md5("iv:" + ref).substring(0, 16);
        String player = "var dp = new DPlayer({ video: { url: \"" + ep[2] + "\", type: \"hls\" } });";
        return page("<h1>" + esc(ep[0] + " " + ep[1]) + "</h1><script>var key=CryptoJS.enc.Utf8.parse(\"" + key + "\"),iv=CryptoJS.enc.Utf8.parse(\""
                + iv + "\");</script><script>window.isplay=false;var bt_data=\"" + aes("CBC", Cipher.ENCRYPT_MODE, player, key, iv)
                + "\";</script>");
    }

    /**
     * wwys: POST /index.php?m=vod-search and the play page (/vplay/<id>-<line>-num-<ep>.html, episodes in mac_url).
     * The resolver scripts the page names are on a fixed outside host. Null for the other paths.
     */
    private Response wwys(Call c) {
        if (c.rest.equals("/index.php") && c.p("m").equals("vod-search")) {
            StringBuilder b = new StringBuilder("<ul id=\"data_list\">");
            for (JsonObject m : find(c.p("wd"))) {
                b.append("<li><a href=\"/movie/").append(str(m, "id")).append(".html\"><img src=\"")
                        .append(c.s(m, "image")).append("\"></a><span class=\"sTit\">").append(esc(str(m, "name"))).append("</span></li>");
            }
            return page(b.append("</ul>").toString());
        }
        Matcher play = Pattern.compile("^/vplay/(\\w+)-(\\d+)-num-(\\d+)\\.html$").matcher(c.rest);
        if (play.find() && c.episode(play.group(1) + "-" + play.group(2) + "-" + play.group(3)) != null) {
            JsonArray eps = lines(byId(play.group(1))).get(Integer.parseInt(play.group(2)) - 1).getAsJsonObject().getAsJsonArray("episodes");
            List<String> items = new ArrayList<>();
            for (int e = 0; e < eps.size(); e++) {
                items.add(str(eps.get(e).getAsJsonObject(), "name") + "$" + play.group(1) + "-" + play.group(2) + "-" + (e + 1));
            }
            return page("<script>var mac_flag='play',mac_from='lzm3u8',mac_url='" + String.join("#", items)
                    + "';</script><script src=\"https://m.wwgz.cn/player/lzm3u8.js\"></script>");
        }
        return null;
    }

    // ---- the "module" theme: freeok ----

    /**
     * freeok: home (banner slides with .jpg pictures, a module per media type), /vodtype/<1|2>.html (the eight newest, the hot ones), /vod-show/<cl>-<area>--
     * <classify>-----<page>---<year>.html (filter rows, then the poster grid; 综艺 pages name type 29) and
     * /vod-detail/<id>.html.
     */
    private Response freeok(Call c) {
        String r = c.rest;
        if (r.equals("/")) {
            StringBuilder b = new StringBuilder("<div class=\"swiper-big\"><div class=\"swiper-wrapper\">");
            for (JsonObject m : select(x -> x.get("banner").getAsBoolean())) {
                b.append("<div class=\"swiper-slide\"><a href=\"/vod-detail/").append(str(m, "id")).append(".html\" style=\"background: url(")
                        .append(c.s(m, "image").replace(".png", ".jpg")).append(") center/cover\"></a><div class=\"mobile-v-info\"><div class=\"v-title\">")
                        .append(esc(str(m, "name"))).append("</div><div class=\"v-ins\"><p>").append(esc(str(m, "state"))).append("</p><p>")
                        .append(esc(str(m, "classify"))).append("</p></div></div></div>");
            }
            b.append("</div></div><div class=\"content\">");
            for (String t : mediaTypes.keySet()) {
                b.append(module(c, mediaTypes.get(t).getAsString(), select(type(t))));
            }
            return page(b.append("</div>").toString());
        }
        Matcher vodType = Pattern.compile("^/vodtype/(\\d+)\\.html$").matcher(r);
        if (vodType.find()) {
            List<JsonObject> all = select(type(vodType.group(1)));
            all.sort(Comparator.comparing((JsonObject m) -> str(m, "year")).reversed());
            List<JsonObject> hot = select(type(vodType.group(1)).and(m -> m.get("hot").getAsInt() > 0));
            return page("<div class=\"content\">" + module(c, "最新", all.subList(0, 8)) + module(c, "热播", hot) + "</div>");
        }
        Matcher detail = Pattern.compile("^/vod-detail/(\\w+)\\.html$").matcher(r);
        if (detail.find() && byId(detail.group(1)) != null) {
            return freeokDetail(c, byId(detail.group(1)));
        }
        Matcher show = Pattern.compile("^/vod-show/(.*)\\.html$").matcher(r);
        if (show.find()) {
            String[] f = (show.group(1) + "------------").split("-", -1);
            String t = f[0].equals("29") ? "4" : f[0];
            String shown = t.equals("4") ? "29" : t;
            int page = f[8].matches("\\d+") ? Math.max(1, Integer.parseInt(f[8])) : 1;
            Predicate<JsonObject> test = type(t).and(is("area", dec(f[1]))).and(is("classify", dec(f[3]))).and(is("year", dec(f[11])));
            List<JsonObject> pool = select(type(t));
            StringBuilder b = new StringBuilder("<div class=\"module\"><div class=\"module-class\">");
            if (t.equals("2")) {
                b.append("<div class=\"module-class-items\"><span>剧情</span><a href=\"").append(show(shown, "", "", "")).append("\">全部</a></div>");
            }
            String[][] rows = {{"classify", "类型"}, {"area", "地区"}, {"lang", "语言"}, {"year", "年份"}};
            for (String[] row : rows) {
                b.append("<div class=\"module-class-items\"><span>").append(row[1]).append("</span><a href=\"").append(show(shown, "", "", ""))
                        .append("\">全部</a>");
                LinkedHashSet<String> values = new LinkedHashSet<>();
                pool.forEach(m -> values.add(str(m, row[0])));
                for (String v : values) {
                    if (!v.isEmpty()) {
                        String href = row[0].equals("classify") ? show(shown, "", enc(v), "") : row[0].equals("area") ? show(shown, enc(v), "", "")
                                : show(shown, "", "", v);
                        b.append("<a href=\"").append(href).append("\">").append(esc(v)).append("</a>");
                    }
                }
                b.append("</div>");
            }
            b.append("</div><div class=\"module-items\">");
            for (JsonObject m : slice(select(test), page, 38)) {
                b.append(poster(c, m));
            }
            return page(b.append("</div></div>").toString());
        }
        return notFound();
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String show(String t, String area, String classify, String year) {
        return "/vod-show/" + t + "-" + area + "--" + classify + "-----" + "" + "---" + year + ".html";
    }

    private String module(Call c, String title, List<JsonObject> list) {
        StringBuilder b = new StringBuilder("<div class=\"module\"><div class=\"module-heading\"><h2 class=\"module-title\">")
                .append(esc(title)).append("<span>更多</span></h2></div><div class=\"module-items\">");
        list.forEach(m -> b.append(poster(c, m)));
        return b.append("</div></div>").toString();
    }

    private String poster(Call c, JsonObject m) {
        return "<a class=\"module-poster-item module-item\" href=\"/vod-detail/" + str(m, "id") + ".html\" title=\"" + esc(str(m, "name"))
                + "\"><div class=\"module-item-note\">" + esc(str(m, "state")) + "</div><div class=\"module-item-pic\"><img data-original=\""
                + c.s(m, "image") + "\" alt=\"" + esc(str(m, "name")) + "\"></div><div class=\"module-poster-item-title\">"
                + esc(str(m, "name")) + "</div></a>";
    }

    private Response freeokDetail(Call c, JsonObject m) {
        StringBuilder b = new StringBuilder("<div class=\"content\"><div class=\"module-info-poster\"><img data-original=\"")
                .append(c.s(m, "image")).append("\" alt=\"").append(esc(str(m, "name"))).append("\"></div><div class=\"module-info-main\">")
                .append("<h1>").append(esc(str(m, "name"))).append("</h1><div class=\"module-info-tag\">").append(esc(str(m, "year")))
                .append(" / ").append(esc(str(m, "area"))).append(" / ").append(esc(str(m, "classify")))
                .append("</div><div class=\"module-info-items\">")
                .append(str(m, "director").isEmpty() ? "" : "<div class=\"module-info-item\">导演：" + esc(str(m, "director")) + "</div>")
                .append("<div class=\"module-info-item\">主演：").append(esc(str(m, "actor")))
                .append("</div><div class=\"module-info-item\">更新：").append(esc(str(m, "state")))
                .append("</div></div><div class=\"show-desc\">").append(esc(str(m, "desc"))).append("</div></div>")
                .append("<div class=\"module-tab-items-box\">");
        lines(m).forEach(l -> b.append("<div class=\"module-tab-item\"><span>").append(esc(str(l.getAsJsonObject(), "name"))).append("</span></div>"));
        b.append("</div>");
        for (int l = 0; l < lines(m).size(); l++) {
            b.append("<div class=\"module-play-list\"><div class=\"module-play-list-content\">");
            JsonArray eps = lines(m).get(l).getAsJsonObject().getAsJsonArray("episodes");
            for (int e = 0; e < eps.size(); e++) {
                b.append("<a href=\"/vod-play/").append(str(m, "id")).append("-").append(l + 1).append("-").append(e + 1).append(".html\"><span>")
                        .append(esc(str(eps.get(e).getAsJsonObject(), "name"))).append("</span></a>");
            }
            b.append("</div></div>");
        }
        b.append("<div class=\"module\"><div class=\"module-items\">");
        for (JsonObject like : select(type(str(m, "mediaType")).and(x -> x != m))) {
            b.append("<a class=\"module-item\" href=\"/vod-detail/").append(str(like, "id")).append(".html\"><div class=\"module-item-pic\"><img alt=\"")
                    .append(esc(str(like, "name"))).append("\" data-original=\"").append(c.s(like, "image"))
                    .append("\"></div><div class=\"module-item-note\">").append(esc(str(like, "state"))).append("</div></a>");
        }
        return page(b.append("</div></div></div>").toString());
    }
}
