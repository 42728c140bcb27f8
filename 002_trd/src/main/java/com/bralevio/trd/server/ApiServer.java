/*
 * Wraps the backend's /itv endpoints. Each public method builds a path and a map of query
 * parameters, then passes them to get, which runs a synchronous GET against AppConfig.baseUrl and
 * blocks the calling thread. Callers receive raw JSON text rather than parsed objects, and an
 * empty string on any failure, so results need an emptiness check before parsing.
 */
package com.bralevio.trd.server;

import com.callevex.tvseries.AppConfig;
import com.google.gson.Gson;
import com.bralevio.trd.model.ServerEntitys;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class ApiServer {

    public static String banner(String source) {
        String path = "/itv/video/banner";
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        return get(path, params);
    }

    public static String filterList(String source, String id, String filter) {
        String path = "/itv/video/filterList";
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        params.put("type", id);
        params.put("filter", filter);
        return get(path, params);
    }

    public static String moduleFilter(String source) {
        String path = "/itv/module/filter";
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        return get(path, params);
    }

    public static String moduleMedia( String source, String module) {
        // The module value becomes a path segment exactly as given; for example, "movie" gives
        // /itv/module/movie.
        String path = "/itv/module/"+ module;
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        return get(path, params);
    }

    public static String mediaList(String source, String type, String classify, String area, String year, String sort, int page) {
        String path = "/itv/video/list";
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        params.put("type", type);
        params.put("classify", classify);
        params.put("area", area);
        params.put("year", year);
        params.put("sort", sort);
        // The page number is turned into text by concatenation, so 2 is sent as "2".
        params.put("page", page+"");
        return get(path, params);
    }
    /**
     * The path argument is sent as the query parameter "path", while apiPath names the endpoint
     * itself.
     */
    public static String mediaDetail(String source,String path) {
        String apiPath = "/itv/video/details";
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        params.put("path", path);
        return get(apiPath, params);
    }

    // Returns the raw response body, or "" when the request fails or the server reports an error
    private static String get(String path, Map<String, String>params){
        try {
            Response response = OkHttpUtils
                    .get()
                    .url(AppConfig.baseUrl + path)
                    .params(params)
                    .build()
                    .execute();
            // An OkHttp body can be read only once, so the text is kept in data and used for both
            // the error check and the return value.
            String data = response.body().string();
            // The body is parsed only to read its error field. An empty body makes fromJson return
            // null, and the next line's null dereference is caught, yielding "". A body that is
            // not JSON makes Gson throw, which also yields "".
            ServerEntitys.ResponseEntity responseEntity = new Gson().fromJson(data, ServerEntitys.ResponseEntity.class);
            if (responseEntity.error != 0){
                data = "";
            }
            return data;
        }catch (Exception e){
            return "";
        }
    }

}
