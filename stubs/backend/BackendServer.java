// Stand-in for the app's backend (not the real service): serves every endpoint that ServerApi calls, from data.json, on 127.0.0.1, and under /site/<key>/ the sites of the spider module (SiteServer).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import fi.iki.elonen.NanoHTTPD;

/**
 * Answers in the envelope {"code":"20000","error":0,"message":"ok","data":...,"maxPage":bool}; errors are
 * {"code":"4xxxx","error":1,"message":...} with HTTP 200 ("error" is what the module's ApiServer reads). "{base}" in the data file and in every answer
 * becomes {@link #baseUrl()}. State (collections, hot submissions, orders, ad scenes, users made
 * by the login page) lives in memory only.
 */
public class BackendServer extends NanoHTTPD {
    private static final int PAGE_SIZE = 10;
    private static final String JSON = "application/json; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    /** Spiders that search and play but have no details: the server details any catalogue title their sites find. */
    private static final Set<String> DETAILED_HERE = Set.of("lkys", "rbys", "yyys");
    /** Spiders that list their site's play pages but cannot play them: the server plays the episode a page names. */
    private static final Set<String> PLAYED_HERE = Set.of("czzy", "freeok");

    private final JsonObject data;
    private final File moduleJar;
    private final byte[] png;
    /** The plain pictures, made once: posters, banners, tips and avatars; ads in another colour. */
    private final byte[] posterPng = plainPng(0x35608F);
    private final byte[] adPng = plainPng(0xD9822B);
    private final List<JsonObject> media = new ArrayList<>();
    private final List<JsonObject> users = new ArrayList<>();
    private final SiteServer sites;
    private final Map<String, Map<String, JsonObject>> collections = new HashMap<>();
    private final Map<String, JsonObject> hot = new LinkedHashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final Map<String, Boolean> adScenes = new HashMap<>();
    /** Users made by the login page, under the code the TV polls /api/user/userinfo with. */
    private final Map<String, JsonObject> logins = new HashMap<>();
    private int counter;

    public BackendServer(int port, File dataFile, File moduleJar) {
        super("127.0.0.1", port);
        this.moduleJar = moduleJar;
        try (Reader in = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        png = Base64.getDecoder().decode(str(data, "png"));
        for (JsonElement m : data.getAsJsonArray("media")) {
            media.add(m.getAsJsonObject());
        }
        for (JsonElement u : data.getAsJsonArray("users")) {
            users.add(u.getAsJsonObject().deepCopy());
        }
        sites = new SiteServer(data);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: BackendServer <port> [dataFile] [moduleJar]");
            System.exit(2);
        }
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/backend/data.json");
        File jar = new File(args.length > 2 ? args[2] : "target/tvseries-1.0-module.jar");
        BackendServer server = new BackendServer(Integer.parseInt(args[0]), dataFile, jar);
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getListeningPort();
    }

    /** Test hook: the only way an order becomes paid; a known token's user becomes VIP for 12 months. */
    public synchronized void markOrderPaid(String orderSn) {
        JsonObject order = orders.get(orderSn);
        if (order == null) {
            throw new IllegalArgumentException("unknown order " + orderSn);
        }
        order.addProperty("state", 1);
        JsonObject user = user(str(order, "token"));
        if (user != null) {
            user.addProperty("vip", 1);
            user.addProperty("vip_duration", 12);
            user.addProperty("expire_time", System.currentTimeMillis());
        }
    }

    /** Test hook: the only way an ad scene reports status true. */
    public synchronized void markAdWatched(String scene) {
        adScenes.put(scene, true);
    }

    // ---- request plumbing ----

    private static class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Req {
        final String path;
        final boolean post;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers;

        Req(IHTTPSession s) throws IOException, ResponseException {
            path = s.getUri();
            post = s.getMethod() == Method.POST;
            if (post) {
                s.parseBody(new HashMap<>());
            }
            for (Map.Entry<String, List<String>> e : s.getParameters().entrySet()) {
                params.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            headers = s.getHeaders();
        }

        /** A param, "" when absent. */
        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        /** An identity value: an explicit param wins over the header of the same name. */
        String id(String name) {
            String v = params.get(name);
            if (v == null) {
                v = headers.get(name.toLowerCase());
            }
            return v == null ? "" : v.trim();
        }

        String need(String name) {
            String v = p(name);
            if (v.isEmpty()) {
                throw new ApiError("40001", "missing param: " + name);
            }
            return v;
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(p("page")));
            } catch (NumberFormatException e) {
                return 1;
            }
        }
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        try {
            return route(new Req(session));
        } catch (ApiError e) {
            JsonObject o = new JsonObject();
            o.addProperty("code", e.code);
            o.addProperty("error", 1);
            o.addProperty("message", e.getMessage());
            return json(o);
        } catch (Exception e) {
            JsonObject o = new JsonObject();
            o.addProperty("code", "50000");
            o.addProperty("error", 1);
            o.addProperty("message", String.valueOf(e));
            return json(o);
        }
    }

    private Response route(Req r) {
        String path = r.path;
        switch (path) {
            case "/check": return newFixedLengthResponse(Response.Status.OK, "text/plain", "ok");
            case "/module.jar": return moduleJar();
            case "/download/app.apk": return bytes("application/vnd.android.package-archive", apk());
            case "/user/login": return loginPage(r);
            case "/user/bind": return bindPage(r);
            case "/vod": return vod(r);
            case "/parse": return parse(r);
            case "/api/user/getLoginUrl": return ok(new JsonPrimitive("{base}/user/login"));
            case "/api/user/userinfo": return userinfo(r);
            case "/api/user/logout": return logout(r);
            case "/itv/video/source": return ok(data.get("sources"));
            case "/itv/video/source/define": return defines(r.p("type"));
            case "/itv/video/search/trd": return ok(define(str(data, "trdSearch")));
            case "/itv/video/hotSearch": return ok(data.get("hotSearch"));
            case "/itv/video/list": return list(r);
            case "/itv/video/details": return details(r);
            case "/itv/video/play": return play(r);
            case "/itv/video/filterList": return filterList(r);
            case "/itv/video/banner": return ok(items(select(source(r), m -> m.get("banner").getAsBoolean())));
            case "/itv/module/movie": return moduleSeries(r, "1");
            case "/itv/module/teleplay": return moduleSeries(r, "2");
            case "/itv/module/filter": return moduleFilter(r);
            case "/itv/video/collect": return collect(r);
            case "/itv/video/uncollect": return uncollect(r);
            case "/itv/video/collectList": return collectList(r);
            case "/itv/video/collectState": return collectState(r);
            case "/itv/video/hot": return r.post ? addHot(r) : hotList(r);
            case "/itv/trd/login": return trdLogin(r);
            case "/itv/about": return ok(new JsonObject());
            case "/api/ad/list": return adList(r.p("type"));
            case "/api/ad/qrcode": return adQrcode(r);
            case "/api/ad/scheme": return adScheme(r);
            case "/api/ad/state": return adState(r.need("scene"));
            case "/api/system/config": return ok(data.get("config"));
            case "/api/system/check/update": return checkUpdate(r);
            case "/api/system/appAds": return ok(data.get("tips"));
            case "/api/system/spider/loader": return spiderLoader();
            case "/api/order/wxqrcode": return createOrder(r);
            case "/api/order/info": return orderInfo(r.need("orderSn"));
            default: break;
        }
        if (path.startsWith("/site/")) {
            // the spiders' sites (job 14), see SiteServer
            Response site = sites.serve(baseUrl(), path, r.params, r.headers);
            return site == null ? notFound() : site;
        }
        if (path.startsWith("/img/") && (path.endsWith(".png") || path.endsWith(".jpg"))) {
            // QR codes only for the codes to scan (config's wx-*)
            return bytes("image/png", path.startsWith("/img/wx-") ? png : path.startsWith("/img/ad-") ? adPng : posterPng);
        }
        if (path.startsWith("/media/") && path.endsWith(".m3u8")) {
            return playlist(path);
        }
        if (path.startsWith("/page/play/")) {
            return playPage(path);
        }
        if (path.startsWith("/pay/")) {
            // Shows the order only: nothing over HTTP pays it (see markOrderPaid).
            JsonObject order = orders.get(path.substring(5));
            if (order == null) {
                return page("未知订单");
            }
            return page("订单 " + str(order, "orderSn") + "：" + (order.get("state").getAsInt() == 1 ? "已支付" : "未支付（替身服务不收款）"));
        }
        if (path.equals("/ad/page") || path.startsWith("/ad/page/")) {
            return page("广告页（替身服务：这里不播放广告）");
        }
        return notFound();
    }

    // ---- answers ----

    private Response ok(JsonElement value) {
        return ok(value, false);
    }

    private Response ok(JsonElement value, boolean more) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "20000");
        o.addProperty("error", 0);
        o.addProperty("message", "ok");
        o.add("data", value);
        o.addProperty("maxPage", more);
        return json(o);
    }

    private Response json(JsonElement body) {
        return newFixedLengthResponse(Response.Status.OK, JSON, expand(GSON.toJson(body)));
    }

    private Response bytes(String mime, byte[] body) {
        return newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(body), body.length);
    }

    private Response page(String body) {
        return newFixedLengthResponse(Response.Status.OK, HTML, "<!doctype html><meta charset=utf-8><body>" + body + "</body>");
    }

    private Response notFound() {
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
    }

    private String expand(String s) {
        return s.replace("{base}", baseUrl());
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private synchronized String nextId() {
        return String.format("%04d", ++counter);
    }

    // ---- catalogue ----

    private Response defines(String type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("defines")) {
            String sourceType = str(e.getAsJsonObject(), "sourceType");
            if (type.isEmpty() || type.equalsIgnoreCase("Both") || type.equalsIgnoreCase(sourceType)) {
                out.add(e);
            }
        }
        return ok(out);
    }

    private JsonObject define(String source) {
        for (JsonElement e : data.getAsJsonArray("defines")) {
            if (source.equals(str(e.getAsJsonObject(), "source"))) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError("40400", "unknown source: " + source);
    }

    /** The request's source, or the first free source when empty; 40400 when unknown. */
    private String source(Req r) {
        String source = r.p("source");
        for (JsonElement e : data.getAsJsonArray("sources")) {
            JsonObject s = e.getAsJsonObject();
            if (source.isEmpty() ? "free".equals(str(s, "showStatus")) : source.equals(str(s, "source"))) {
                return str(s, "source");
            }
        }
        throw new ApiError("40400", "unknown source: " + source);
    }

    private List<JsonObject> select(String source, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : media) {
            if ((source == null || source.equals(str(m, "source"))) && test.test(m)) {
                out.add(m);
            }
        }
        return out;
    }

    private static Predicate<JsonObject> field(String key, String value) {
        return m -> value.isEmpty() || value.equals(str(m, key));
    }

    private JsonObject item(JsonObject m) {
        JsonObject o = new JsonObject();
        for (String key : new String[] {"name", "image", "source", "state", "score", "actor", "area", "year", "desc"}) {
            o.addProperty(key, str(m, key));
        }
        o.addProperty("url", "/detail/" + str(m, "id"));
        o.addProperty("type", str(m, "classify"));
        o.addProperty("hot", m.get("hot").getAsInt());
        return o;
    }

    private JsonArray items(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject m : list) {
            out.add(item(m));
        }
        return out;
    }

    private static <T> List<T> slice(List<T> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static boolean more(List<?> all, int page) {
        return page * PAGE_SIZE < all.size();
    }

    private Response list(Req r) {
        List<JsonObject> found = select(source(r), field("mediaType", r.p("type"))
                .and(field("classify", r.p("classify"))).and(field("area", r.p("area"))).and(field("year", r.p("year"))));
        String sort = r.p("soft").isEmpty() ? r.p("sort") : r.p("soft");
        if (sort.equals("hot")) {
            found.sort(Comparator.comparingInt((JsonObject m) -> m.get("hot").getAsInt()).reversed());
        } else if (sort.equals("score") || sort.equals("year")) {
            found.sort(Comparator.comparing((JsonObject m) -> str(m, sort)).reversed());
        }
        int page = r.page();
        return ok(items(slice(found, page)), more(found, page));
    }

    /** The media a path names: "/detail/<id>", "<id>" or a full URL ending in either. */
    private JsonObject media(String source, String path) {
        String id = path.replaceAll("[?#].*$", "").replaceAll("^.*/", "").replaceAll("\\.html?$", "");
        for (JsonObject m : media) {
            if (id.equals(str(m, "id")) && (source.isEmpty() || source.equals(str(m, "source")))) {
                return m;
            }
        }
        throw new ApiError("40400", "not found: " + path);
    }

    private Response details(Req r) {
        String source = DETAILED_HERE.contains(r.p("source")) ? r.p("source") : "";
        JsonObject m = media(source.isEmpty() ? r.p("source") : "", r.need("path"));
        JsonObject o = item(m);
        if (!source.isEmpty()) {
            o.addProperty("source", source);
        }
        o.addProperty("direct", str(m, "director"));
        o.addProperty("mediaType", str(m, "mediaType"));
        List<JsonObject> like = select(str(m, "source"), field("mediaType", str(m, "mediaType")).and(x -> x != m));
        o.add("like", items(like.subList(0, Math.min(6, like.size()))));
        JsonArray playList = new JsonArray();
        JsonArray lines = m.getAsJsonArray("lines");
        for (int l = 0; l < lines.size(); l++) {
            JsonObject line = lines.get(l).getAsJsonObject();
            JsonArray eps = line.getAsJsonArray("episodes");
            JsonArray list = new JsonArray();
            for (int e = 0; e < eps.size(); e++) {
                JsonObject play = new JsonObject();
                play.addProperty("text", str(eps.get(e).getAsJsonObject(), "name"));
                play.addProperty("url", source.isEmpty() ? "/play/" + str(m, "id") + "/" + (l + 1) + "/" + (e + 1)
                        : siteEpisode(source, str(m, "id") + "-" + (l + 1) + "-" + (e + 1)));
                play.addProperty("source", source.isEmpty() ? str(m, "source") : source);
                list.add(play);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("text", str(line, "name"));
            entry.add("list", list);
            playList.add(entry);
        }
        o.add("playList", playList);
        o.add("play", playList.size() > 0 ? playList.get(0).getAsJsonObject().get("list") : new JsonArray());
        return ok(o);
    }

    /** The catalogue episode a play path ("/play/<id>/<line>/<ep>") or an episode URL names, with its media and line; null when none. */
    private JsonObject[] episode(String source, String path) {
        String[] parts = path.replaceAll("^.*/play/", "").split("/");
        for (JsonObject m : media) {
            if (!source.isEmpty() && !source.equals(str(m, "source"))) {
                continue;
            }
            JsonArray lines = m.getAsJsonArray("lines");
            for (int l = 0; l < lines.size(); l++) {
                JsonArray eps = lines.get(l).getAsJsonObject().getAsJsonArray("episodes");
                for (int e = 0; e < eps.size(); e++) {
                    JsonObject ep = eps.get(e).getAsJsonObject();
                    boolean byPath = path.contains("/play/") && parts.length == 3 && parts[0].equals(str(m, "id"))
                            && parts[1].equals(String.valueOf(l + 1)) && parts[2].equals(String.valueOf(e + 1));
                    if (byPath || path.equals(str(ep, "url")) || path.equals(expand(str(ep, "url")))) {
                        return new JsonObject[] {m, ep, lines.get(l).getAsJsonObject()};
                    }
                }
            }
        }
        return null;
    }

    /** An episode ("<id>-<line>-<ep>") in the form a spider's play sends to its site: yyys's vodParse reference, lkys/rbys the signed play path. */
    private static String siteEpisode(String source, String ref) {
        return source.equals("yyys") ? Base64.getEncoder().encodeToString(("{\"url\":\"" + ref + "\"}").getBytes(StandardCharsets.UTF_8))
                : "{base}/site/" + source + "/v3/home/play?path=|" + ref;
    }

    private Response play(Req r) {
        boolean byPage = PLAYED_HERE.contains(r.p("source"));
        String ref = byPage ? SiteServer.pageRef(r.need("path")) : null;
        String path = ref == null ? r.need("path") : "/play/" + ref.replace('-', '/');
        JsonObject[] found = episode(byPage ? "" : r.p("source"), path);
        JsonObject o = new JsonObject();
        if (found == null && !byPage && !r.p("source").isEmpty() && "spider".equals(str(define(r.p("source")), "sourceType"))) {
            // an episode that a spider's own details listed: the app resolves it through that spider
            o.addProperty("url", r.p("path"));
            o.addProperty("type", "SPIDER");
            o.addProperty("source", r.p("source"));
            return ok(o);
        }
        if (found == null) {
            throw new ApiError("40400", "no episode for " + r.p("path"));
        }
        o.addProperty("url", str(found[1], "url"));
        o.addProperty("type", "m3u8");
        o.addProperty("source", str(found[0], "source"));
        o.addProperty("playHeaders", "{\"User-Agent\":\"okhttp\",\"Referer\":\"{base}/\"}");
        // A line's playType says how the app resolves its play path further: SPIDER (the source's spider), PARSE (the
        // parse address /parse?url=), LOCAL (a page whose media request is the address), WEB_PLAY (a page that plays).
        String playPath = "/play/" + path.replaceAll("^.*/play/", "");
        switch (str(found[2], "playType")) {
            case "SPIDER":
                o.addProperty("url", playPath);
                break;
            case "PARSE":
                o.addProperty("url", playPath);
                JsonArray parse = new JsonArray();
                parse.add("{base}/parse?url=");
                o.add("paresList", parse);
                break;
            case "LOCAL": case "WEB_PLAY":
                o.addProperty("url", "{base}/page" + playPath);
                // an episode's playFind: the pattern of the page's request that is its address
                o.add("playFind", found[1].get("playFind"));
                break;
            default:
                return ok(o);
        }
        o.addProperty("type", str(found[2], "playType"));
        return ok(o);
    }

    /** The parse address: a play path to its media address, as a parse service answers (no envelope). */
    private Response parse(Req r) {
        JsonObject[] found = episode("", r.need("url"));
        JsonObject o = new JsonObject();
        o.addProperty("code", found == null ? 404 : 200);
        o.addProperty("url", found == null ? "" : str(found[1], "url"));
        return json(o);
    }

    /** The web page of a play path: its player requests the media address. */
    private Response playPage(String path) {
        JsonObject[] found = episode("", path);
        if (found == null) {
            return notFound();
        }
        return page("<h3>" + str(found[0], "name") + " " + str(found[1], "name") + "</h3><video autoplay src=\"" + expand(str(found[1], "url")) + "\"></video>");
    }

    private Response playlist(String path) {
        JsonObject[] found = episode("", "{base}" + path);
        if (found == null) {
            return notFound();
        }
        String body = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n"
                + "#EXTINF:10.0," + str(found[0], "name") + " " + str(found[1], "name") + "\n"
                + path.replace(".m3u8", "-0.ts") + "\n#EXT-X-ENDLIST\n";
        return newFixedLengthResponse(Response.Status.OK, "application/vnd.apple.mpegurl", body);
    }

    private JsonObject filterItem(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("filter", id);
        return o;
    }

    /** "全部" then the distinct values of a field (years newest first). */
    private JsonArray options(List<JsonObject> pool, String key) {
        Set<String> values = new LinkedHashSet<>();
        for (JsonObject m : pool) {
            values.add(str(m, key));
        }
        List<String> sorted = new ArrayList<>(values);
        if (key.equals("year")) {
            sorted.sort(Comparator.reverseOrder());
        }
        JsonArray out = new JsonArray();
        out.add(filterItem("", "全部"));
        for (String v : sorted) {
            out.add(filterItem(v, v));
        }
        return out;
    }

    private Response filterList(Req r) {
        String type = r.p("type");
        JsonObject names = data.getAsJsonObject("mediaTypes");
        List<JsonObject> pool = select(source(r), field("mediaType", names.has(type) ? type : ""));
        JsonArray types = new JsonArray();
        for (String t : names.keySet()) {
            if (names.has(type) ? t.equals(type) : !select(source(r), field("mediaType", t)).isEmpty()) {
                types.add(filterItem(t, names.get(t).getAsString()));
            }
        }
        JsonObject o = new JsonObject();
        o.add("type", types);
        o.add("classify", options(pool, "classify"));
        o.add("area", options(pool, "area"));
        o.add("year", options(pool, "year"));
        return ok(o);
    }

    private List<JsonObject> byHot(List<JsonObject> list) {
        list.sort(Comparator.comparingInt((JsonObject m) -> m.get("hot").getAsInt()).reversed());
        return list;
    }

    private Response moduleSeries(Req r, String mediaType) {
        List<JsonObject> pool = select(source(r), field("mediaType", mediaType));
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject m : pool) {
            groups.computeIfAbsent(str(m, "classify"), k -> new JsonArray()).add(item(m));
        }
        JsonArray series = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("title", g.getKey());
            row.add("list", g.getValue());
            series.add(row);
        }
        JsonObject o = new JsonObject();
        o.add("series", series);
        o.add("other", items(byHot(select(source(r), field("mediaType", mediaType).and(m -> m.get("hot").getAsInt() > 0)))));
        return ok(o);
    }

    private Response moduleFilter(Req r) {
        String source = source(r);
        JsonArray rows = new JsonArray();
        JsonArray hotRow = items(byHot(select(source, m -> m.get("hot").getAsInt() > 0)));
        JsonObject more = new JsonObject();
        more.addProperty("name", "更多热门");
        more.addProperty("image", "{base}/img/more.png");
        more.addProperty("source", source);
        more.addProperty("url", "");
        more.addProperty("func", "HOT_MORE");
        hotRow.add(more);
        rows.add(row("热门", hotRow));
        JsonObject names = data.getAsJsonObject("mediaTypes");
        for (String t : names.keySet()) {
            List<JsonObject> list = select(source, field("mediaType", t));
            if (!list.isEmpty()) {
                rows.add(row(names.get(t).getAsString(), items(list)));
            }
        }
        return ok(rows);
    }

    private static JsonObject row(String title, JsonArray list) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.add("list", list);
        return o;
    }

    // ---- users and collections ----

    private JsonObject user(String token) {
        for (JsonObject u : users) {
            if (!token.isEmpty() && token.equals(str(u, "token"))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject knownUser(Req r) {
        JsonObject u = user(r.id("token"));
        if (u == null) {
            throw new ApiError("40100", "not logged in");
        }
        return u;
    }

    /** Nothing to undo server-side: a known token stays valid (the app forgets it). */
    private Response logout(Req r) {
        knownUser(r);
        return ok(new JsonObject());
    }

    private Response userinfo(Req r) {
        // a code is the login page's code or (BindDialog) a token
        JsonObject u = r.p("code").isEmpty() ? user(r.id("token")) : logins.getOrDefault(r.p("code"), user(r.p("code")));
        if (u == null) {
            u = new JsonObject();
            for (String key : new String[] {"token", "nickname", "phone", "avatar"}) {
                u.addProperty(key, "");
            }
            u.addProperty("vip", 0);
            u.addProperty("vip_duration", 0);
            u.addProperty("expire_time", 0);
        }
        return ok(u);
    }

    private Map<String, JsonObject> collection(JsonObject user) {
        return collections.computeIfAbsent(str(user, "token"), k -> new LinkedHashMap<>());
    }

    private Response collect(Req r) {
        Map<String, JsonObject> c = collection(knownUser(r));
        JsonObject o = new JsonObject();
        for (String key : new String[] {"name", "url", "image", "actor", "state", "source"}) {
            o.addProperty(key, r.p(key));
        }
        String key = r.p("source") + "|" + r.need("url");
        c.remove(key);
        c.put(key, o);
        return ok(new JsonObject());
    }

    private Response uncollect(Req r) {
        collection(knownUser(r)).remove(r.p("source") + "|" + r.need("url"));
        return ok(new JsonObject());
    }

    private Response collectList(Req r) {
        List<JsonObject> list = new ArrayList<>(collection(knownUser(r)).values());
        JsonArray out = new JsonArray();
        int size = r.p("size").matches("\\d+") ? Integer.parseInt(r.p("size")) : 0;
        for (int i = list.size() - 1; i >= 0 && (size <= 0 || out.size() < size); i--) {
            out.add(list.get(i));
        }
        return ok(out);
    }

    private Response collectState(Req r) {
        JsonObject u = user(r.id("token"));
        String key = r.p("source") + "|" + r.need("url");
        return ok(new JsonPrimitive(u != null && collection(u).containsKey(key)));
    }

    private Response loginPage(Req r) {
        if (!r.post) {
            return page("<h3>登录（替身服务）</h3><form method=post action=/user/login>"
                    + "<input type=hidden name=code value=\"" + r.p("code").replaceAll("[^\\w.-]", "") + "\">"
                    + "昵称 <input name=nickname> <button>登录</button></form>");
        }
        JsonObject u = new JsonObject();
        u.addProperty("token", "token-" + UUID.randomUUID().toString().substring(0, 8));
        u.addProperty("nickname", r.p("nickname").isEmpty() ? "新用户" : r.p("nickname"));
        u.addProperty("phone", "");
        u.addProperty("avatar", "{base}/img/avatar.png");
        u.addProperty("vip", 0);
        u.addProperty("vip_duration", 0);
        u.addProperty("expire_time", 0);
        users.add(u);
        logins.put(r.p("code"), u);
        return page("token: <b id=token>" + str(u, "token") + "</b><br><a href=\"/user/bind?token=" + str(u, "token") + "\">绑定手机</a>");
    }

    private Response bindPage(Req r) {
        String token = r.p("token");
        if (!r.post) {
            return page("<h3>绑定手机（替身服务）</h3><form method=post action=/user/bind>"
                    + "<input type=hidden name=token value=\"" + token.replaceAll("[^\\w.-]", "") + "\">"
                    + "手机号 <input name=phone> <button>绑定</button></form>");
        }
        JsonObject u = user(token);
        if (u == null || !r.p("phone").matches("\\d{6,15}")) {
            return page("绑定失败：" + (u == null ? "未知 token" : "手机号无效"));
        }
        u.addProperty("phone", r.p("phone"));
        return page("绑定成功");
    }

    // ---- hot ----

    private Response addHot(Req r) {
        String key = r.p("source") + "|" + r.need("url");
        r.need("name");
        JsonObject o = hot.get(key);
        if (o == null) {
            o = new JsonObject();
            for (String k : new String[] {"name", "url", "image", "mediaType", "actor", "state", "source", "did", "submitType"}) {
                o.addProperty(k, r.p(k));
            }
            o.addProperty("hot", 0);
            hot.put(key, o);
        }
        o.addProperty("hot", o.get("hot").getAsInt() + 1);
        return ok(new JsonObject());
    }

    private Response hotList(Req r) {
        String mediaType = r.p("mediaType");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject m : byHot(select(null, field("mediaType", mediaType).and(m -> m.get("hot").getAsInt() > 0)))) {
            all.add(item(m));
        }
        for (JsonObject s : hot.values()) {
            if (mediaType.isEmpty() || mediaType.equals(str(s, "mediaType"))) {
                JsonObject o = new JsonObject();
                for (String k : new String[] {"name", "url", "image", "actor", "state", "source"}) {
                    o.addProperty(k, str(s, k));
                }
                o.addProperty("hot", s.get("hot").getAsInt());
                all.add(o);
            }
        }
        byHot(all);
        int page = r.page();
        JsonArray out = new JsonArray();
        slice(all, page).forEach(out::add);
        return ok(out, more(all, page));
    }

    // ---- ads, system, orders, logins ----

    /**
     * Every ad, whatever the type asked for: the app keeps the splash's and the pause's ads in one cache
     * ("adImageV2", written by whichever asks) and picks them by type, so each answer carries both.
     */
    private Response adList(String type) {
        return ok(data.getAsJsonArray("ads"));
    }

    private String newScene(Req r) {
        String scene = "ad-" + (r.p("type").isEmpty() ? "0" : r.p("type")) + "-" + nextId();
        adScenes.put(scene, false);
        return scene;
    }

    private Response adQrcode(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("showTxt", str(data.getAsJsonObject("adQrcode"), "showTxt"));
        // the phone scans the ad page of this scene (only a test's markAdWatched marks it watched)
        String scene = newScene(r);
        o.addProperty("image", "data:image/png;base64," + Base64.getEncoder().encodeToString(qrPng(baseUrl() + "/ad/page/" + scene)));
        o.addProperty("showBtn", "1".equals(r.p("deviceType")));
        o.addProperty("scene", scene);
        return ok(o);
    }

    private Response adScheme(Req r) {
        JsonObject cfg = data.getAsJsonObject("adScheme");
        String scene = newScene(r);
        JsonObject o = new JsonObject();
        o.addProperty("showTxt", str(cfg, "showTxt"));
        o.addProperty("scheme", str(cfg, "scheme"));
        // no query of its own: NoticeDialog appends "?scheme=..."
        o.addProperty("webUrl", "{base}/ad/page/" + scene);
        o.addProperty("scene", scene);
        return ok(o);
    }

    private Response adState(String scene) {
        JsonObject o = new JsonObject();
        o.addProperty("status", Boolean.TRUE.equals(adScenes.get(scene)));
        o.addProperty("scene", scene);
        if (o.get("status").getAsBoolean() && scene.startsWith("ad-2-")) {
            // the ad before an ad-gated update (type 5, NoticeDialog(2)) hands out the download
            o.add("appUpdate", data.get("update"));
        }
        return ok(o);
    }

    private Response checkUpdate(Req r) {
        int sent;
        try {
            sent = Integer.parseInt(r.id("versionCode"));
        } catch (NumberFormatException e) {
            throw new ApiError("40001", "missing param: versionCode");
        }
        JsonObject o = data.getAsJsonObject("update").deepCopy();
        if (sent >= o.get("versionCode").getAsInt()) {
            o.addProperty("updateType", 0);
        }
        return ok(o);
    }

    private Response spiderLoader() {
        JsonObject module = data.getAsJsonObject("module");
        JsonObject o = new JsonObject();
        o.add("id", module.get("id"));
        o.add("version", module.get("version"));
        o.addProperty("url", "{base}/module.jar");
        o.addProperty("trdSpider", str(module, "trdSpider"));
        o.addProperty("config", "");
        return ok(o);
    }

    private Response moduleJar() {
        try {
            return moduleJar.isFile() ? bytes("application/java-archive", Files.readAllBytes(moduleJar.toPath())) : notFound();
        } catch (IOException e) {
            return notFound();
        }
    }

    /** A QR code of the text as a PNG. */
    private static byte[] qrPng(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
            return encodePng(img);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain picture of one colour as a PNG. */
    private static byte[] plainPng(int rgb) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        return encodePng(img);
    }

    private static byte[] encodePng(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A tiny zip standing in for the APK download. */
    private byte[] apk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Stand-in download for " + str(data.getAsJsonObject("update"), "versionName")).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private Response createOrder(Req r) {
        String sn = "SO" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId();
        JsonObject order = new JsonObject();
        order.addProperty("orderSn", sn);
        order.addProperty("token", r.id("token"));
        order.addProperty("did", r.p("did"));
        order.addProperty("type", r.p("type"));
        order.addProperty("state", 0);
        orders.put(sn, order);
        JsonObject o = new JsonObject();
        o.addProperty("payType", "wxpay");
        o.addProperty("codeUrl", "{base}/pay/" + sn);
        o.addProperty("orderSn", sn);
        return ok(o);
    }

    private Response orderInfo(String sn) {
        JsonObject order = orders.get(sn);
        if (order == null) {
            throw new ApiError("40400", "unknown order: " + sn);
        }
        JsonObject o = new JsonObject();
        o.addProperty("orderSn", sn);
        o.add("state", order.get("state"));
        return ok(o);
    }

    private Response trdLogin(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("source", define(r.need("source")).get("source").getAsString());
        o.addProperty("token", "trd-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        o.addProperty("tid", r.p("tid").isEmpty() ? "tid-" + nextId() : r.p("tid"));
        o.addProperty("uid", "uid-" + Integer.toHexString(r.p("did").hashCode()));
        return ok(o);
    }

    // ---- remote spider API (vod_* JSON, no envelope) ----

    private Response vod(Req r) {
        JsonObject o = new JsonObject();
        if (r.p("ac").equals("login")) {
            o.addProperty("token", "vod-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            o.addProperty("tid", "tid-" + nextId());
            return json(o);
        }
        if (r.params.containsKey("play")) {
            JsonObject[] found = episode("", r.p("play"));
            JsonObject header = new JsonObject();
            header.addProperty("User-Agent", "okhttp");
            o.addProperty("url", found == null ? r.p("play") : str(found[1], "url"));
            o.add("header", header);
            o.addProperty("parse", 0);
            return json(o);
        }
        String source = r.p("source");
        for (JsonElement e : data.getAsJsonArray("defines")) {
            if (source.isEmpty() && !str(e.getAsJsonObject(), "spiderApi").isEmpty()) {
                source = str(e.getAsJsonObject(), "source");
            }
        }
        JsonArray list = new JsonArray();
        if (r.p("ac").equals("detail")) {
            for (String id : r.need("ids").split(",")) {
                for (JsonObject m : select(source, m -> str(m, "id").equals(id.trim()))) {
                    list.add(vodDetail(m));
                }
            }
            o.add("list", list);
            return json(o);
        }
        String wd = r.p("wd").toLowerCase();
        List<JsonObject> found = select(source, m -> str(m, "name").toLowerCase().contains(wd) || str(m, "actor").toLowerCase().contains(wd));
        int page;
        try {
            page = Math.max(1, Integer.parseInt(r.p("pg")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        for (JsonObject m : slice(found, page)) {
            JsonObject v = new JsonObject();
            v.addProperty("vod_id", str(m, "id"));
            v.addProperty("vod_name", str(m, "name"));
            v.addProperty("vod_pic", str(m, "image"));
            v.addProperty("vod_remarks", str(m, "state"));
            list.add(v);
        }
        o.add("list", list);
        o.addProperty("page", page);
        o.addProperty("pagecount", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        o.addProperty("total", found.size());
        return json(o);
    }

    private JsonObject vodDetail(JsonObject m) {
        JsonObject v = new JsonObject();
        String[][] keys = {{"vod_id", "id"}, {"vod_name", "name"}, {"vod_pic", "image"}, {"type_name", "classify"},
            {"vod_year", "year"}, {"vod_area", "area"}, {"vod_remarks", "state"}, {"vod_actor", "actor"},
            {"vod_director", "director"}, {"vod_content", "desc"}};
        for (String[] k : keys) {
            v.addProperty(k[0], str(m, k[1]));
        }
        List<String> from = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        JsonArray lines = m.getAsJsonArray("lines");
        for (int l = 0; l < lines.size(); l++) {
            JsonObject line = lines.get(l).getAsJsonObject();
            JsonArray eps = line.getAsJsonArray("episodes");
            List<String> parts = new ArrayList<>();
            for (int e = 0; e < eps.size(); e++) {
                parts.add(str(eps.get(e).getAsJsonObject(), "name") + "$/play/" + str(m, "id") + "/" + (l + 1) + "/" + (e + 1));
            }
            from.add(str(line, "name"));
            urls.add(String.join("#", parts));
        }
        v.addProperty("vod_play_from", String.join("$$$", from));
        v.addProperty("vod_play_url", String.join("$$$", urls));
        return v;
    }
}
