package com.bralevio.trd.spider;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.callevex.tvseries.model.MediaItemEntity;
import com.callevex.tvseries.model.MediaListUnion;
import com.callevex.tvseries.model.SourceDefine;
import com.callevex.tvseries.model.SourceSearchEntity;
import com.callevex.tvseries.model.SourceSearchUnion;
import com.bralevio.trd.util.JsoupUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Response;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Spider for the "bidi" source. It finds titles through a Bing site search instead of the site's
 * own search.
 */
public class BIDI extends Spider {
    private SourceDefine configEntity;
    private String source = "bidi";
    private String base = "";

    @Override
    public void init(Context context, String extend) {
        super.init(context, extend);
        try {
            configEntity = new Gson().fromJson(extend, SourceDefine.class);
            base = configEntity.baseUrl;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Results only count when their link contains base, so an empty base matches every link.
     */
    @Override
    public String sourceSearch(String keyword) {
        try {
            String api = "https://cn.bing.com/search?q=" + URLEncoder.encode(keyword + " site:www.yjys.me") + "&qs=ds&form=QBRE";
            GetBuilder getBuilder = OkHttpUtils.get().url(api);
            Response response = getBuilder.build().execute();
            String responseString = response.body().string();
            String classText = "";
            if (TextUtils.isEmpty(responseString)) {
                return classText;
            }
            Elements divElements = JsoupUtils.getElementsWithBody(responseString, "#b_results&&.b_algo");
            SourceSearchEntity findSearchEntity = null;
            List<SourceSearchEntity> searchEntityList = new ArrayList<>();
            for (Element element : divElements) {
                String findName = JsoupUtils.getTextByElement(element, "h2&&a&&strong&&text");
                String findUrl = JsoupUtils.getUrlByElement(element, "h2&&a&&attr:href");
                SourceSearchEntity searchItemEntity = new SourceSearchEntity();
                searchItemEntity.setText(configEntity.name);
                searchItemEntity.setSource(configEntity.source);
                searchItemEntity.setName(findName);
                // Stores a path relative to base by removing the base prefix from the link.
                searchItemEntity.setUrl(findUrl.replace(base, ""));
                searchItemEntity.setImage("");
                // Remembers the first exact title match under base as the preferred result.
                if (keyword.equals(findName) && findUrl.contains(base)) {
                    if (findSearchEntity == null) {
                        findSearchEntity = searchItemEntity;
                    }
                }
                if (!findName.equals(keyword) || !findUrl.contains(base)) {
                    continue;
                }
                searchEntityList.add(searchItemEntity);
            }
            SourceSearchUnion union = new SourceSearchUnion(findSearchEntity, searchEntityList);
            classText = new Gson().toJson(union);
            return classText;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String search(int pg, String keyword) {
        try {
            String api = "https://cn.bing.com/search?q=" + URLEncoder.encode(keyword + " site:www.yjys.me") + "&qs=ds&form=QBRE";
            GetBuilder getBuilder = OkHttpUtils.get().url(api);
            Response response = getBuilder.build().execute();
            String responseString = response.body().string();
            String classText = "";
            if (TextUtils.isEmpty(responseString)) {
                return classText;
            }
            Elements divElements = JsoupUtils.getElementsWithBody(responseString, "#b_results&&.b_algo");
            List<MediaItemEntity> mediaEntityList = new ArrayList<>();
            for (Element element : divElements) {
                String findUrl = JsoupUtils.getUrlByElement(element, "h2&&a&&attr:href");
                MediaItemEntity mediaItemEntity = new MediaItemEntity();
                mediaItemEntity.setSource(source);
                mediaItemEntity.setName(JsoupUtils.getTextByElement(element, "h2&&a&&strong&&text"));
                mediaItemEntity.setImage("");
                mediaItemEntity.setUrl(findUrl.replace(base, ""));
                mediaItemEntity.setScore("");
                mediaItemEntity.setActor("");
                // Skips results with no title and links outside base.
                if (TextUtils.isEmpty(mediaItemEntity.getName()) || !findUrl.contains(base)) {
                    continue;
                }
                mediaEntityList.add(mediaItemEntity);
            }
            // Always reports no further pages.
            MediaListUnion union = new MediaListUnion(mediaEntityList, false);
            classText = new Gson().toJson(union);
            return classText;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public boolean hasMethod(String method) {
        String[] methods = {"sourceSearch", "search"};
        return Arrays.asList(methods).indexOf(method) > -1;
    }
}
