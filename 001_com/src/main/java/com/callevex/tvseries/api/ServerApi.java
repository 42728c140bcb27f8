/*
 * Routes content requests for a data source and sends account, collection, hot-list, ad, order and
 * config calls to the server through BaseApi. The content methods look up the source's
 * SourceDefine. When its sourceType is "spider" and the source's ModuleSpider reports support for
 * a named method, the request goes to that spider and the method returns. Detail, search,
 * source-search and third-party login can next fall to SpiderWrapper when spiderApi is set. Any
 * other case builds a parameter map for a BaseApi get or post. The public methods return nothing,
 * so results arrive only through the JsonCallback, and calls without an explicit source use
 * IApplication's current source.
 */
package com.callevex.tvseries.api;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.PhoneUtils;
import com.lib.net.BaseApi;
import com.lib.net.JsonCallback;
import com.callevex.tvseries.AppConfig;
import com.callevex.tvseries.IApplication;
import com.callevex.tvseries.spider.ModuleSpider;
import com.callevex.tvseries.spider.SpiderFormatter;
import com.callevex.tvseries.spider.SpiderWrapper;
import com.callevex.tvseries.model.AboutEntity;
import com.callevex.tvseries.model.AdEntity;
import com.callevex.tvseries.model.AdStateEntity;
import com.callevex.tvseries.model.AppTipsEntity;
import com.callevex.tvseries.model.AppUpdateEntity;
import com.callevex.tvseries.model.MediaDetailEntity;
import com.callevex.tvseries.model.MediaFilterEntity;
import com.callevex.tvseries.model.MediaItemEntity;
import com.callevex.tvseries.model.MediaPlayEntity;
import com.callevex.tvseries.model.MediaSeriesEntity;
import com.callevex.tvseries.model.OrderEntity;
import com.callevex.tvseries.model.OrderInfoEntity;
import com.callevex.tvseries.model.SearchFieldEntity;
import com.callevex.tvseries.model.SeriesItemEntity;
import com.callevex.tvseries.model.SourceDefine;
import com.callevex.tvseries.model.SourceSearchEntity;
import com.callevex.tvseries.model.SpiderEntity;
import com.callevex.tvseries.model.SucessComm;
import com.callevex.tvseries.model.SystemConfig;
import com.callevex.tvseries.model.TrdLoginEntity;
import com.callevex.tvseries.model.User;
import com.callevex.tvseries.model.VideoConfigEntity;
import com.callevex.tvseries.prefs.AppPrefs;
import com.callevex.tvseries.prefs.SettingsPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * Every parameter map here is a raw Map or HashMap, which is why raw-type warnings are suppressed
 * for the whole class.
 */
@SuppressWarnings({"unused", "rawtypes"})
public class ServerApi extends BaseApi {


    // Like the other /api/user calls, this prefixes AppConfig.baseUrl, while calls such as the
    // list, detail and ad requests pass a bare path to BaseApi.
    public static void getLoginUrl(JsonCallback<String> callback) {
        BaseApi.get(AppConfig.baseUrl + "/api/user/getLoginUrl", new HashMap(), callback);
    }


    /**
     * 获取播放列表
     *
     * @param source  数据源
     * @param type    分类类型
     * @param classify 分类
     * @param area    地区
     * @param year    年份
     * @param page    页码
     * @param result  回调结果
     */
    public static void getMediaList(String source, String type, String classify, String area, String year, int page, JsonCallback<MediaItemEntity> result) {
        // Thin alias: all list routing lives in fetchMediaList.
        fetchMediaList(source, type, classify, area, year, page, result);
    }

    public static void getMediaListDefault(String type, String classify, String area, String year, int page, JsonCallback<MediaItemEntity> result) {
        // The empty source makes fetchMediaList substitute the current source.
        fetchMediaList("", type, classify, area, year, page, result);
    }

    public static void fetchMediaList(String source, String type, String classify, String area, String year, int page, JsonCallback<MediaItemEntity> result) {
        // Both null and "" count as empty here, so any caller can omit the source.
        if (TextUtils.isEmpty(source)) {
            source = IApplication.getInstance().getCurrentSource();
        }
        SourceDefine define = SettingsPrefs.getSourceDefine(source);
        // A missing define or a non-spider type skips straight to the server request below; a
        // spider lacking "list" support does too.
        if (define != null && "spider".equals(define.sourceType)) {
            if (ModuleSpider.getInstance(source).supportsMethod("list")) {
                // The empty string between year and page is an extra filter the server path also
                // leaves blank (see "soft" below).
                ModuleSpider.getInstance(source).loadList(source, type, classify, area, year, "", page, result);
                return;
            }
        }

        Map param = new HashMap();
        param.put("source", source);
        // Null or empty filters become "" so every key is always sent; e.g. type=null, area="US",
        // page=2 gives type="", area="US", page="2".
        param.put("type", TextUtils.isEmpty(type) ? "" : type);
        param.put("classify", TextUtils.isEmpty(classify) ? "" : classify);
        param.put("area", TextUtils.isEmpty(area) ? "" : area);
        param.put("year", TextUtils.isEmpty(year) ? "" : year);
        // "soft" has no caller input and is always sent empty.
        param.put("soft", "");
        param.put("page", page + "");
        BaseApi.get("/itv/video/list", param, result);
    }

    public static void getMediaDetail(String source, String url, JsonCallback<MediaDetailEntity> result) {
        SourceDefine define = SettingsPrefs.getSourceDefine(source);
        // Defaults used when the source is unknown or has no detail block: no path rewrite hint
        // and no third-party route.
        String pathFix = "";
        boolean withTrd = false;
        if (define != null) {
            String sourceType = define.sourceType;
            if (define.detail != null) {
                pathFix = define.detail.pathFix;
                withTrd = define.detail.withTrd;
            }
            if ("spider".equals(sourceType)) {
                if (ModuleSpider.getInstance(source).supportsMethod("details")) {
                    // The last fixPath argument is false for the module spider and for the server
                    // fallback, and true only for the SpiderWrapper route.
                    url = SpiderFormatter.fixPath(source, pathFix, url, false);
                    ModuleSpider.getInstance(source).loadDetails(url, result);
                    return;
                }
                // SpiderWrapper is tried only when the module spider lacks "details", a spiderApi
                // is configured and the detail block enables withTrd; otherwise control falls
                // through to the server.
                if (!TextUtils.isEmpty(define.spiderApi) && withTrd) {
                    url = SpiderFormatter.fixPath(source, pathFix, url, true);
                    // Keyed by define.source, not by the source argument, unlike the module spider
                    // call above.
                    SpiderWrapper.getInstance(define.source).loadDetails(url, result);
                    return;
                }
            }
        }

        Map param = new HashMap();
        param.put("source", source);
        // Reached only when neither spider route returned, so url is still the caller's original
        // value and is rewritten here exactly once.
        param.put("path", SpiderFormatter.fixPath(source, pathFix, url, false));
        BaseApi.get("/itv/video/details", param, result);
    }

    /**
     * 获取热门搜索
     */
    public static void getHotSearch(JsonCallback<String> result) {
        // Passes null where getPlayInfo passes third-party login values, so no extra values
        // accompany this call.
        BaseApi.getWithHeaders(AppConfig.baseUrl + "/itv/video/hotSearch", null, new HashMap(), result);
    }


    /**
     * 获取剧集模块
     */
    public static void getTeleplayModule(JsonCallback<MediaSeriesEntity> result) {
        // Always uses the current source; there is no way to request another source's teleplay
        // module.
        String source = IApplication.getInstance().getCurrentSource();
        SourceDefine define = SettingsPrefs.getSourceDefine(source);
        if (define != null && "spider".equals(define.sourceType)) {
            if (ModuleSpider.getInstance(source).supportsMethod("teleplay")) {
                ModuleSpider.getInstance(source).loadTeleplayModule(result);
                return;
            }
        }
        Map param = new HashMap();
        param.put("source", source);
        BaseApi.get("/itv/module/teleplay", param, result);
    }

    /**
     * 获取电影模块
     */
    public static void getMovieModule(JsonCallback<MediaSeriesEntity> result) {
        // Same routing as getTeleplayModule, keyed on the "movie" capability.
        String source = IApplication.getInstance().getCurrentSource();
        SourceDefine define = SettingsPrefs.getSourceDefine(source);
        if (define != null && "spider".equals(define.sourceType)) {
            if (ModuleSpider.getInstance(source).supportsMethod("movie")) {
                ModuleSpider.getInstance(source).loadMovieModule(result);
                return;
            }
        }

        Map param = new HashMap();
        param.put("source", source);
        BaseApi.get("/itv/module/movie", param, result);
    }

    /**
     * 筛选分类
     */
    public static void getFilterModule(JsonCallback<SeriesItemEntity> result) {
        // Same routing as the other modules, keyed on the "filter" capability and tied to the
        // current source.
        String source = IApplication.getInstance().getCurrentSource();
        SourceDefine define = SettingsPrefs.getSourceDefine(source);
        if (define != null && "spider".equals(define.sourceType)) {
            if (ModuleSpider.getInstance(source).supportsMethod("filter")) {
                ModuleSpider.getInstance(source).loadFilterModule(result);
                return;
            }
        }

        Map param = new HashMap();
        param.put("source", source);
        BaseApi.get("/itv/module/filter", param, result);
    }

    public static void searchMedia(String source, int page, String title, JsonCallback<MediaItemEntity> result) {
        SourceDefine define = SettingsPrefs.getSourceDefine(source);
        // An unknown source returns without invoking result, so a caller waiting on the callback
        // gets nothing.
        if (define == null) {
            return;
        }

        // Searching is opt-in per source: a missing search block or enable=false also returns
        // silently.
        if (define.search == null || !define.search.enable) {
            return;
        }
        boolean withTrd = define.search.withTrd;
        if ("spider".equals(define.sourceType)) {
            if (ModuleSpider.getInstance(define.source).supportsMethod("search")) {
                ModuleSpider.getInstance(define.source).loadSearch(page, title, result);
                return;
            }
            if (!TextUtils.isEmpty(define.spiderApi) && withTrd) {
                SpiderWrapper.getInstance(define.source).loadSearch(page, title, result);
                return;
            }
        }
        // WebParser handles every non-spider source and any spider source for which neither spider
        // route applied.
        WebParser parser = new WebParser(define);
        parser.search(title, page, result);
    }


    public static void getUserInfoByCode(String code, JsonCallback<User> result) {
        // Shares its endpoint with getUserInfoByToken; only the parameter key differs ("code"
        // versus "token").
        String url = AppConfig.baseUrl + "/api/user/userinfo";
        Map param = new HashMap();
        param.put("code", code);
        BaseApi.get(url, param, result);
    }

    public static void getUserInfoByToken(String token, JsonCallback<User> result) {
        String url = AppConfig.baseUrl + "/api/user/userinfo";
        Map param = new HashMap();
        param.put("token", token);
        BaseApi.get(url, param, result);
    }


    public static void getSystemConfig(JsonCallback<SystemConfig> callback) {
        BaseApi.get(AppConfig.baseUrl + "/api/system/config", new HashMap(), callback);
    }


    public static void logout(JsonCallback<SucessComm> result) {
        // POST with an empty map: the request carries nothing beyond what BaseApi itself adds.
        BaseApi.post(AppConfig.baseUrl + "/api/user/logout", new HashMap(), result);
    }

    public static void getTrdSearchSources(JsonCallback<SourceDefine> result) {
        BaseApi.get(AppConfig.baseUrl + "/itv/video/search/trd", new HashMap(), result);
    }


    // 获取数据源
    public static void getVideoSources(JsonCallback<VideoConfigEntity> result) {
        BaseApi.get(AppConfig.baseUrl + "/itv/video/source", new HashMap(), result);
    }

    public static void getSourceDefines(JsonCallback<SourceDefine> result) {
        String url = AppConfig.baseUrl + "/itv/video/source/define";
        Map param = new HashMap();
        // The request always asks for type "Both"; callers cannot choose another.
        param.put("type", "Both");
        BaseApi.get(url, param, result);
    }


    public static void searchAllSources(Context context, SearchFieldEntity params, JsonCallback<SourceSearchEntity> result) {
        // With no cached defines at all, the method returns without calling result.
        if (SettingsPrefs.getSourceDefines() == null || SettingsPrefs.getSourceDefines().size() == 0) {
            return;
        }

        // The same result callback is handed to the searcher of every enabled source, one source
        // after another.
        for (SourceDefine define : SettingsPrefs.getSourceDefines()) {
            if (define == null) {
                continue;
            }
            if (define.search != null && define.search.enable) {
                if ("spider".equals(define.sourceType)) {
                    if (ModuleSpider.getInstance(define.source).supportsMethod("sourceSearch")) {
                        ModuleSpider.getInstance(define.source).loadSourceSearch(params, result);
                        // continue skips the WebParser fallback for this source only; the loop
                        // goes on to the next define.
                        continue;
                    }
                    if (!TextUtils.isEmpty(define.spiderApi) && define.search.withTrd) {
                        SpiderWrapper.getInstance(define.source).loadSourceSearch(params, result);
                        continue;
                    }
                }
                WebParser parser = new WebParser(define);
                // Reached for non-spider sources and for spider sources that matched neither
                // spider route.
                parser.sourceSearch(context, params, result);
            }
        }

    }

    public static void searchSingleSource(Context context, SourceDefine define, SearchFieldEntity params, JsonCallback<String> result) {
        // Unlike searchAllSources, this does not check define.search or its enable flag and hands
        // back the raw string response.
        WebParser parser = new WebParser(define);
        parser.sourceSearchRaw(context, params, result);
    }

    public static void trdLogin(String source, String trdToken, String ts, String trdSource, String did, JsonCallback<TrdLoginEntity> result) {
        SourceDefine define = SettingsPrefs.getSourceDefine(source);
        // Unknown source: returns without calling result.
        if (define == null) return;
        if ("spider".equals(define.sourceType)) {
            if (ModuleSpider.getInstance(define.source).supportsMethod("trdLogin")) {
                ModuleSpider.getInstance(define.source).loadTrdLogin(result);
                return;
            }
            // Unlike detail and search, the wrapper route here needs only a non-empty spiderApi;
            // withTrd is not checked.
            if (!TextUtils.isEmpty(define.spiderApi)) {
                SpiderWrapper.getInstance(define.source).loadTrdLogin(result);
                return;
            }
        }
        Map param = new HashMap();
        param.put("source", source);
        // The ts argument is sent under the key "tid".
        param.put("tid", ts);
        param.put("did", did);
        BaseApi.post("/itv/trd/login", param, result);
    }


    public static void getFilterList(String type, JsonCallback<MediaFilterEntity> result) {
        // Empty source makes fetchFilterList use the current source.
        fetchFilterList(type, "", result);
    }

    public static void getFilterListFromSource(String type, String source, JsonCallback<MediaFilterEntity> result) {
        fetchFilterList(type, source, result);
    }



    public static void getBanner(JsonCallback<MediaItemEntity> result) {
        String source = IApplication.getInstance().getCurrentSource();
        // Looks the define up through IApplication.findSourceDefine rather than
        // SettingsPrefs.getSourceDefine as the other routing methods do.
        SourceDefine define = IApplication.getInstance().findSourceDefine(source);
        if (define != null && "spider".equals(define.sourceType)) {
            if (ModuleSpider.getInstance(source).supportsMethod("banner")) {
                ModuleSpider.getInstance(source).loadBanner(result);
                return;
            }
        }

        Map param = new HashMap();
        param.put("source", source);
        BaseApi.get("/itv/video/banner", param, result);
    }

    public static void addCollect(String token, String name, String url, String image, String actor, String state, String source, JsonCallback<SucessComm> result) {
        String collectUrl = AppConfig.baseUrl + "/itv/video/collect";
        Map param = new HashMap();
        // "" + value turns a null argument into the text "null" rather than dropping the key; e.g.
        // image=null sends image="null".
        param.put("token", "" + token);
        param.put("name", "" + name);
        param.put("url", "" + url);
        param.put("image", "" + image);
        param.put("actor", "" + actor);
        param.put("state", "" + state);
        param.put("source", "" + source);
        BaseApi.post(collectUrl, param, result);
    }


    /**
     * 取消收藏
     */
    public static void removeCollect(String token, String url, String source, JsonCallback<SucessComm> result) {
        // Identifies the entry by url and source only, the same pair getCollectState checks.
        String collectUrl = AppConfig.baseUrl + "/itv/video/uncollect";
        Map param = new HashMap();
        param.put("token", "" + token);
        param.put("url", "" + url);
        param.put("source", "" + source);
        BaseApi.post(collectUrl, param, result);
    }

    /**
     * 获取收藏列表
     *
     * @param token  用户token
     * @param result 回调结果
     */
    public static void getCollectList(String token, int size, JsonCallback<MediaItemEntity> result) {
        String url = AppConfig.baseUrl + "/itv/video/collectList";
        Map param = new HashMap();
        param.put("token", "" + token);
        // The size limit is optional: 0 or a negative value omits the key entirely instead of
        // sending "0".
        if (size > 0) {
            param.put("size", "" + size);
        }
        BaseApi.get(url, param, result);
    }

    /**
     * 获取收藏状态
     *
     * @param token  用户的Token
     * @param url    Url路径
     * @param source 数据源
     */
    public static void getCollectState(String token, String url, String source, JsonCallback<Boolean> result) {
        String collectStateUrl = AppConfig.baseUrl + "/itv/video/collectState";
        Map param = new HashMap();
        // Null token, url or source arrive as the string "null", as in addCollect.
        param.put("token", "" + token);
        param.put("url", "" + url);
        param.put("source", "" + source);
        BaseApi.get(collectStateUrl, param, result);
    }


    /**
     * 提交热播项目
     */
    public static void addHotItem(String name, String url, String image, String mediaType,
                                  String actor, String state, String source,
                                  String did, String submitType, JsonCallback<SucessComm> result) {
        String hotUrl = AppConfig.baseUrl + "/itv/video/hot";
        Map param = new HashMap();
        param.put("name", "" + name);
        param.put("url", "" + url);
        param.put("image", "" + image);
        param.put("mediaType", "" + mediaType);
        param.put("actor", "" + actor);
        param.put("state", "" + state);
        param.put("source", "" + source);
        param.put("did", "" + did);
        // All nine values go through "" + ..., so nulls are posted as "null".
        param.put("submitType", "" + submitType);
        BaseApi.post(hotUrl, param, result);
    }


    /**
     * 热播项目
     *
     * @param mediaType An optional String mediaType.
     * @param page      An optional String page.
     */
    public static void getHotItems(String mediaType, int page, JsonCallback<MediaItemEntity> result) {
        String url = AppConfig.baseUrl + "/itv/video/hot";
        Map param = new HashMap();
        param.put("mediaType", "" + mediaType);
        // page is an int and is always sent as its decimal text, e.g. 3 becomes "3".
        param.put("page", "" + page);
        BaseApi.get(url, param, result);
    }

    /**
     * @param source 数据源
     */
    public static void destroySource(String source) {
        // Only spiders reporting "destroy" support are torn down; for other sources nothing beyond
        // the capability check happens.
        if (ModuleSpider.getInstance(source).supportsMethod("destroy")) {
            ModuleSpider.getInstance(source).destroy();
        }
    }

    /**
     * 获取广告的状态
     *
     * @param scene 场景
     */
    public static void getAdState(String scene, JsonCallback<AdStateEntity> callback) {
        Map params = new HashMap();
        // scene is put as given, so a null scene stays null in the map, unlike the "" +
        // conversions elsewhere.
        params.put("scene", scene);
        BaseApi.get("/api/ad/state", params, callback);
    }

    public static void getAdList(String type, JsonCallback<AdEntity> callback) {
        Map params = new HashMap();
        // Relative /api path without AppConfig.baseUrl, like getAdState.
        params.put("type", type);
        BaseApi.get("/api/ad/list", params, callback);
    }


    /**
     * 获取版本信息
     *
     * @param result result  回调结果
     */
    public static void checkAppUpdate(JsonCallback<AppUpdateEntity> result) {
        String url = AppConfig.baseUrl + "/api/system/check/update";
        // An empty map is still passed because BaseApi.get always takes one.
        Map param = new HashMap();
        BaseApi.get(url, param, result);
    }

    /**
     * 获取关于信息
     *
     * @param result result  回调结果
     */
    public static void getAbout(JsonCallback<AboutEntity> result) {
        String url = AppConfig.baseUrl + "/itv/about";
        Map param = new HashMap();
        BaseApi.get(url, param, result);
    }

    /**
     * 获取二维码
     */
    public static void getAdQrCode(int type, JsonCallback<AdStateEntity> result) {
        Map param = new HashMap();
        // The int type is sent as text, e.g. 2 becomes "2".
        param.put("type", "" + type);          //类型
        // deviceType is "1" when PhoneUtils.isPhone() is true and "2" otherwise.
        param.put("deviceType", PhoneUtils.isPhone() ? "1" : "2");   //设备类型
        BaseApi.get("/api/ad/qrcode", param, result);
    }


    /**
     * 创建微信支付订单
     */
    public static void createWxOrder(String token, String did, int type, JsonCallback<OrderEntity> result) {
        String url = AppConfig.baseUrl + "/api/order/wxqrcode";
        Map param = new HashMap();
        param.put("token", "" + token);
        // did is put as given, so a null did stays null while a null token becomes "null".
        param.put("did", did);
        param.put("type", "" + type);
        BaseApi.post(url, param, result);
    }

    /**
     * 获取订单信息
     */
    public static void getOrderInfo(String orderSn, JsonCallback<OrderInfoEntity> result) {
        String url = AppConfig.baseUrl + "/api/order/info";
        Map param = new HashMap();
        // orderSn is the key for the lookup; a null value is sent as "null".
        param.put("orderSn", "" + orderSn);
        BaseApi.get(url, param, result);
    }

    /**
     * 应用置顶消息
     *
     * @param result result  回调结果
     */
    public static void getAppTips(JsonCallback<AppTipsEntity> result) {
        String url = AppConfig.baseUrl + "/api/system/appAds";
        Map param = new HashMap();
        BaseApi.get(url, param, result);
    }

    public static void getAdScheme(int type, JsonCallback<AdStateEntity> result) {
        Map param = new HashMap();
        param.put("type", "" + type);
        // Same type and deviceType encoding as getAdQrCode, sent to the scheme endpoint.
        param.put("deviceType", PhoneUtils.isPhone() ? "1" : "2");   //设备类型
        BaseApi.get("/api/ad/scheme", param, result);
    }

    /**
     * 获取爬虫的下载加载点
     *
     * @param version 版本
     * @param result  回调结果
     */
    public static void getSpiderLoader(int version, JsonCallback<SpiderEntity> result) {
        String url = AppConfig.baseUrl + "/api/system/spider/loader";
        Map param = new HashMap();
        // The int version is sent as text so the server can pick a loader for it.
        param.put("version", "" + version);
        BaseApi.get(url, param, result);
    }


    //根据type和filter条件进行过滤视频 从数据源中读取
    private static void fetchFilterList(String type, String source, JsonCallback<MediaFilterEntity> result) {
        // The capability name checked on the module spider for this request.
        String method = "filterList";
        if (TextUtils.isEmpty(source)) {
            source = IApplication.getInstance().getCurrentSource();
        }
        SourceDefine define = SettingsPrefs.getSourceDefine(source);
        if (define != null && "spider".equals(define.sourceType)) {
            if (ModuleSpider.getInstance(source).supportsMethod(method)) {
                // type + "" turns a null type into "null"; the second argument is an always-empty
                // filter.
                ModuleSpider.getInstance(source).loadFilterList(type + "", "", result);
                return;
            }
        }

        Map param = new HashMap();
        param.put("source", source);
        param.put("type", type + "");
        // The server request always sends an empty filter, mirroring the spider call above.
        param.put("filter", "");
        BaseApi.get("/itv/video/filterList", param, result);
    }


    private static java.util.Map<String, String> buildTrdLoginParams(String source) {
        java.util.Map<String, String> param = new HashMap();
        // The stored login for this source; when none exists the returned map is empty.
        TrdLoginEntity login = AppPrefs.getTrdLogin(source);
        if (login != null) {
            // When a login exists both keys are always present, with "" standing in for an empty
            // or null token or tid.
            param.put("trdToken", TextUtils.isEmpty(login.getToken()) ? "" : login.getToken());
            param.put("tid", TextUtils.isEmpty(login.getTid()) ? "" : login.getTid());
        }
        return param;
    }

    /**
     * 获取播放信息
     *
     * @param source 数据源
     * @param path   播放路径
     * @param result 回调结果
     */
    public static void getPlayInfo(String source, String path, JsonCallback<MediaPlayEntity> result) {
        // No spider routing here: play info always comes from the server, even for spider sources.
        String url = AppConfig.baseUrl + "/itv/video/play";
        Map param = new HashMap();
        param.put("source", source);   //数据源ID
        param.put("path", path);
        // The saved third-party login values are passed in the slot getHotSearch fills with null,
        // kept apart from the source and path parameter map.
        BaseApi.getWithHeaders(url, buildTrdLoginParams(source), param, result);
    }




}
