package com.bralevio.trd.spider;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bralevio.trd.model.AHSPEntitys;
import com.callevex.tvseries.model.MediaDetailEntity;
import com.callevex.tvseries.model.MediaItemEntity;
import com.callevex.tvseries.model.MediaListUnion;
import com.bralevio.trd.model.MediaPlayEntity;
import com.callevex.tvseries.model.SourceDefine;
import com.callevex.tvseries.model.SourceSearchEntity;
import com.callevex.tvseries.model.SourceSearchUnion;
import com.bralevio.trd.util.AESUtils;
import com.bralevio.trd.util.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Response;

/**
 * Spider for the "ahsp" source. Every public method returns a JSON string, or "" when the request,
 * decryption or parsing fails.
 */
public class AHSP extends Spider {
    private SourceDefine configEntity;
    private String source = "ahsp";
    private String base = "";
    private AHSPEntitys.ExtraEntity extra;

    @Override
    public void init(Context context, String extend) {
        super.init(context, extend);
        try {
            configEntity = new Gson().fromJson(extend, SourceDefine.class);
            base = configEntity.baseUrl;
            // extra is optional. format only reads decodeKey when extra is non-null.
            extra = new Gson().fromJson(configEntity.extra, AHSPEntitys.ExtraEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String sourceSearch(String keyword) {
        try {
            String api = base + "/api.php/app/search?pg=1&text=" + URLEncoder.encode(keyword);
            GetBuilder getBuilder = OkHttpUtils.get().url(api);
            Response response = getBuilder.build().execute();
            String responseString = response.body().string();
            // format returns either the unwrapped payload or a string starting with "error". Both
            // cases are checked below.
            responseString = format(responseString);
            String classText = "";
            if (!TextUtils.isEmpty(responseString)) {
                if (!responseString.startsWith("error")) {
                    AHSPEntitys.SearchEntity searchEntity = new Gson().fromJson(responseString, AHSPEntitys.SearchEntity.class);
                    SourceSearchEntity findSearchEntity = null;
                    List<SourceSearchEntity> searchEntityList = new ArrayList<>();
                    // A null list in the payload throws here and the method returns "".
                    for (AHSPEntitys.ListEntity listEntity : searchEntity.list) {
                        SourceSearchEntity searchItemEntity = new SourceSearchEntity();
                        searchItemEntity.setText(configEntity.name);
                        searchItemEntity.setSource(configEntity.source);
                        searchItemEntity.setUrl(listEntity.vod_id + "");
                        searchItemEntity.setName(listEntity.vod_name);
                        searchItemEntity.setImage(listEntity.vod_pic);
                        String findName = listEntity.vod_name;
                        // Remembers the first exact title match as the preferred result. Later
                        // duplicates are still added to the list.
                        if (keyword.equals(findName)) {
                            if (findSearchEntity == null) {
                                findSearchEntity = searchItemEntity;
                            }
                        }
                        // Only results whose title equals the keyword exactly, case included, are
                        // kept.
                        if (!findName.equals(keyword)) {
                            continue;
                        }
                        searchEntityList.add(searchItemEntity);
                    }
                    SourceSearchUnion union = new SourceSearchUnion(findSearchEntity, searchEntityList);
                    classText = new Gson().toJson(union);
                }
            }
            return classText;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String search(int page, String keyword) {
        try {
            String api = base + "/api.php/app/search?pg=" + page + "&text=" + URLEncoder.encode(keyword);
            GetBuilder getBuilder = OkHttpUtils.get().url(api);
            Response response = getBuilder.build().execute();
            String responseString = response.body().string();
            responseString = format(responseString);
            String classText = "";
            if (!TextUtils.isEmpty(responseString)) {
                if (!responseString.startsWith("error")) {
                    AHSPEntitys.SearchEntity searchEntity = new Gson().fromJson(responseString, AHSPEntitys.SearchEntity.class);
                    List<MediaItemEntity> mediaEntityList = new ArrayList<>();
                    for (AHSPEntitys.ListEntity listEntity : searchEntity.list) {
                        MediaItemEntity mediaItemEntity = new MediaItemEntity();
                        mediaItemEntity.setSource(source);
                        mediaItemEntity.setName(listEntity.vod_name);
                        mediaItemEntity.setImage(listEntity.vod_pic);
                        mediaItemEntity.setUrl(listEntity.vod_id + "");
                        mediaItemEntity.setScore("");
                        mediaItemEntity.setActor("");
                        mediaEntityList.add(mediaItemEntity);
                    }
                    // A full page is taken to mean more pages may follow. Fewer than 9 results
                    // marks this as the last page.
                    MediaListUnion union = new MediaListUnion(mediaEntityList, mediaEntityList.size() >= 9);
                    classText = new Gson().toJson(union);
                }
            }
            return classText;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String details(String id) {
        String detailText = "";
        try {
            String api = base + "/api.php/app/video_detail?id=" + id;
            GetBuilder getBuilder = OkHttpUtils.get().url(api);
            Response response = getBuilder.build().execute();
            String responseString = response.body().string();
            responseString = format(responseString);
            if (!TextUtils.isEmpty(responseString)) {
                if (!responseString.startsWith("error")) {
                    AHSPEntitys.DetailEntity detailEntity = new Gson().fromJson(responseString, AHSPEntitys.DetailEntity.class);
                    MediaDetailEntity deatilsEntity = new MediaDetailEntity();
                    deatilsEntity.setSource(source);
                    deatilsEntity.setUrl(id);
                    deatilsEntity.setName(detailEntity.vod_name);
                    deatilsEntity.setYear(detailEntity.vod_year + "");
                    deatilsEntity.setImage(detailEntity.vod_pic);
                    deatilsEntity.setActor(detailEntity.vod_actor);
                    deatilsEntity.setDirect(detailEntity.vod_director);
                    deatilsEntity.setDesc(detailEntity.vod_content);
                    deatilsEntity.setScore(detailEntity.vod_score);
                    deatilsEntity.setType(detailEntity.vod_class);
                    deatilsEntity.setState(detailEntity.vod_remarks);
                    deatilsEntity.setArea(detailEntity.vod_area);
                    List<MediaDetailEntity.PlayListEntity> playListEntities = new ArrayList<>();
                    for (AHSPEntitys.DetailEntity.VodUrlWithPlayerEntity playerEntity : detailEntity.vod_url_with_player) {
                        MediaDetailEntity.PlayListEntity playListEntity = new MediaDetailEntity.PlayListEntity();
                        // The uppercased player code is both the tab label and the key compared
                        // against "ALD" below.
                        String playNameText = playerEntity.code.toUpperCase();
                        playListEntity.setText(playNameText);
                        playListEntity.setSort(0);
                        List<MediaDetailEntity.PlayEntity> playEntityList = new ArrayList<>();
                        // episodes are separated by '#', each as "name$url"
                        String[] playListArray = playerEntity.url.split("#");
                        for (String playItemString : playListArray) {
                            MediaDetailEntity.PlayEntity playEntity = new MediaDetailEntity.PlayEntity();
                            // An item without "$" has no playInfo[1]. The exception drops the
                            // whole detail and returns "".
                            String[] playInfo = playItemString.split("\\$");
                            playEntity.setText(playInfo[0]);
                            playEntity.setUrl(playInfo[1]);
                            playEntity.setSource(source);
                            playEntityList.add(playEntity);
                        }
                        playListEntity.setList(playEntityList);
                        // "ALD" lists get sort 99, all others 0, so Util.dataSort can order them
                        // apart.
                        if ("ALD".equals(playNameText)) {
                            playListEntity.setSort(99);
                        }
                        playListEntities.add(playListEntity);
                    }
                    // With no player lists, play and playList stay unset instead of indexing an
                    // empty list.
                    if (playListEntities.size() > 0) {
                        Util.dataSort(playListEntities);
                        // The default episode list is whichever list comes first after sorting.
                        deatilsEntity.setPlay(playListEntities.get(0).getList());
                        deatilsEntity.setPlayList(playListEntities);
                    }
                    deatilsEntity.setLike(new ArrayList<>());
                    detailText = new Gson().toJson(deatilsEntity);
                }
            }
        } catch (Exception e) {
        }
        return detailText;
    }

    @Override
    public String play(String url) {
        String play = "";
        try {
            String api = url;
            GetBuilder getBuilder = OkHttpUtils.get().url(api);
            Response response = getBuilder.build().execute();
            String responseString = response.body().string();
            responseString = format(responseString);
            if (!TextUtils.isEmpty(responseString)) {
                if (!responseString.startsWith("error")) {
                    AHSPEntitys.PlayEntity playEntity = new Gson().fromJson(responseString, AHSPEntitys.PlayEntity.class);
                    MediaPlayEntity mediaPlayEntity = new MediaPlayEntity();
                    mediaPlayEntity.setSource(source);
                    mediaPlayEntity.setUrl(playEntity.url);
                    play = new Gson().toJson(mediaPlayEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return play;
    }

    @Override
    public boolean hasMethod(String method) {
        String[] methods = {"details", "sourceSearch", "search", "play"};
        return Arrays.asList(methods).indexOf(method) > -1;
    }

    /**
     * Unwraps a response envelope. Only codes 1 and 200 count as success. Any other code returns
     * "error:" plus the server message. Empty input returns "error:" with no message.
     */
    public String format(String enData) {
        if (TextUtils.isEmpty(enData)) return "error:";
        String deString;
        // plain JSON is used as is, anything else is AES-ECB encrypted
        if (isJson(enData)) {
            deString = enData;
        } else {
            deString = AESUtils.decodeECB(enData, extra == null ? "asdfghjklmnbvcxz" : extra.decodeKey);
        }
        AHSPEntitys.ResponseEntity responseEntity = new Gson().fromJson(deString, AHSPEntitys.ResponseEntity.class);
        if (responseEntity.code == 1 || responseEntity.code == 200) {
            // Without a data field, the whole envelope is passed on as the payload.
            deString = responseEntity.data != null ? responseEntity.data.toString() : deString;
        } else {
            deString = "error:" + responseEntity.msg;
        }
        return deString;
    }

    /**
     * Any input Gson accepts counts as JSON, except a bare word: lenient Gson reads base64 cipher
     * text without '/' or '=' as one, and it must go to decryption.
     */
    private boolean isJson(String json) {
        try {
            return !(new Gson().fromJson(json, Object.class) instanceof String);
        } catch (JsonSyntaxException ex) {
            return false;
        }
    }
}
