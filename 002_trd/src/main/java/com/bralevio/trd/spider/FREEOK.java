/*
 * Scrapes a video website into the JSON shapes of the app's media models. Each public fetching
 * method loads a page through webHttp, which renders it in an XWebView on the handler that init
 * creates and blocks the calling thread until the HTML arrives. The HTML is then read with
 * JsoupUtils selectors and turned into JSON with Gson. init must run first: it sets base, which
 * prefixes every request URL, and creates the handler that webHttp needs. filterList reads filter
 * values out of the site's own dash-separated /vod-show/ links, and list writes such values back
 * into the same slots.
 */
package com.bralevio.trd.spider;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.bralevio.trd.model.FREEEntitys;
import com.callevex.tvseries.model.MediaDetailEntity;
import com.callevex.tvseries.model.MediaFilterEntity;
import com.callevex.tvseries.model.MediaItemEntity;
import com.callevex.tvseries.model.MediaListUnion;
import com.callevex.tvseries.model.MediaSeriesEntity;
import com.callevex.tvseries.model.SeriesItemEntity;
import com.callevex.tvseries.model.SourceDefine;
import com.bralevio.trd.util.JsoupUtils;
import com.bralevio.trd.util.Utilities;
import com.bralevio.trd.view.XWebView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.Response;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FREEOK extends Spider {

    /**
     * Tag written into the source field of every item this class emits, and into the error log
     * line printed by http.
     */
    private String source = "freeok";
    /**
     * Site root put in front of every request path; it stays "" until init reads baseUrl.
     */
    private String base = "";

    /**
     * Parsed source definition; only baseUrl and extra are read from it.
     */
    private SourceDefine configEntity;

    /**
     * Optional settings parsed from the definition's extra JSON; only http reads it, for
     * userAgent, and it copes with a null value.
     */
    private FREEEntitys.ExtraEntity extra;

    /**
     * Handler bound to the Looper of the thread that ran init; webHttp posts all WebView work to
     * it.
     */
    private Handler mHandler;

    @Override
    public void init(Context context, String extend) {
        super.init(context, extend);
        try {
            // A parse failure here skips the remaining assignments, so base stays "" and mHandler
            // stays null.
            configEntity = new Gson().fromJson(extend, SourceDefine.class);
            base = configEntity.baseUrl;
            this.extra = new Gson().fromJson(configEntity.extra, FREEEntitys.ExtraEntity.class);
            // new Handler() needs a Looper on the calling thread, so init must run on a Looper
            // thread. webHttp must then be called from a different thread, because it blocks until
            // this handler's queue delivers the page.
            mHandler = new Handler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String banner() {
        try {
            String body = webHttp(base);
            // Each slide of the home page's big carousel becomes one banner entry.
            Elements moduleList = JsoupUtils.getElementsWithBody(body, ".swiper-big&&.swiper-slide");
            if (moduleList != null) {
                List<MediaItemEntity> dataList = new ArrayList<>();
                for (Element element : moduleList) {
                    String name = JsoupUtils.getTextByElement(element, ".mobile-v-info&&.v-title&&text");
                    String image = JsoupUtils.getImageByElement(element, "a&&attr:style", false);
                    if (!TextUtils.isEmpty(image)) {
                        // The image URL sits inside a style attribute as url(...), quoted or not;
                        // keep from the first "http" up to the quote or ")" that closes it. A
                        // style without "http" gives no image.
                        image = image.contains("http") ? image.substring(image.indexOf("http")) : "";
                        image = image.split("[\"')]")[0];
                    }
                    String url = JsoupUtils.getUrlByElement(element, "a&&attr:href");
                    String stat = JsoupUtils.getTextByElement(element, ".mobile-v-info&&.v-ins&&p,0&&text");
                    MediaItemEntity dataItem = new MediaItemEntity();
                    dataItem.setName(name);
                    dataItem.setUrl(url);
                    dataItem.setImage(image);
                    dataItem.setState(stat);
                    dataItem.setScore("");
                    dataItem.setSource(source);
                    // Only slides that link to a vod-detail page are kept; every other slide is
                    // built and then dropped.
                    if (url.contains("vod-detail")) {
                        dataList.add(dataItem);
                    }
                }
                // A selection that matches nothing still gives "[]"; only a null selection or an
                // exception gives "".
                return new Gson().toJson(dataList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String filterList(String type) {
        String result = "";
        try {
            String url = "";
            String t = "";
            // Maps the app's category id to t, the id the site's filter links carry after
            // /vod-show/. App id 4 is requested through /vod-show/4, but its links are parsed with
            // t = "29". Any other type leaves both url and t empty.
            if ("1".equals(type)) {
                t = "1";
                url = base + "/vod-show/1-----------.html";
            } else if ("2".equals(type)) {
                t = "2";
                url = base + "/vod-show/2-----------.html";
            } else if ("3".equals(type)) {
                t = "3";
                url = base + "/vod-show/3-----------.html";
            } else if ("4".equals(type)) {
                t = "29";
                url = base + "/vod-show/4-----------.html";
            }
            String body = webHttp(url);
            // The filter rows come in page order, and which index holds which row depends on
            // whether the sub-type row is present.
            Elements elements = JsoupUtils.getElementsWithBody(body, ".module-class-items");
            List<MediaFilterEntity.FilterItemEntity> ftype = new ArrayList<>();
            List<MediaFilterEntity.FilterItemEntity> classify = new ArrayList<>();
            List<MediaFilterEntity.FilterItemEntity> area = new ArrayList<>();
            List<MediaFilterEntity.FilterItemEntity> year = new ArrayList<>();
            MediaFilterEntity mediaFilterEntity = new MediaFilterEntity();
            // Only category 2 has a sub-type row at index 0. That row shifts classify, area and
            // year one row later, to 1, 2 and 4 instead of 0, 1 and 3. The row between area and
            // year is never read.
            if ("2".equals(t)) {
                Elements tpItems = JsoupUtils.getElementsByElement(elements.get(0), "a");
                for (Element item : tpItems) {
                    String tName = JsoupUtils.getTextByElement(item, "text");
                    String tFilter = JsoupUtils.getTextByElement(item, "attr:href");
                    // Takes the text after "/vod-show/" (10 chars) up to the first dash, which is
                    // the id that fills the type slot. For example, "/vod-show/13-----------.html"
                    // gives "13".
                    tFilter = tFilter.substring(tFilter.indexOf("/vod-show/") + 10);
                    tFilter = tFilter.substring(0, tFilter.indexOf('-'));
                    ftype.add(new MediaFilterEntity.FilterItemEntity(tName, URLDecoder.decode(tFilter)));
                }
            }
            mediaFilterEntity.setType(ftype);
            // Classify values come from the row after the sub-type row, or from row 0 when there
            // is no sub-type row.
            Elements cfItems = JsoupUtils.getElementsByElement(elements.get(t.equals("2") ? 1 : 0), "a");
            for (Element item : cfItems) {
                String tName = JsoupUtils.getTextByElement(item, "text");
                String tFilter = JsoupUtils.getTextByElement(item, "attr:href");
                // Skips "/vod-show/" (10 chars), then t, then "---" (3 chars), which lands on the
                // classify slot. With t "1", the href "/vod-show/1---abc-..." gives "abc" after
                // cutting at the next dash, and that is then URL-decoded.
                tFilter = tFilter.substring(tFilter.indexOf("/vod-show/" + t + "---") + (13 + t.length()));
                tFilter = tFilter.substring(0, tFilter.indexOf('-'));
                classify.add(new MediaFilterEntity.FilterItemEntity(tName, URLDecoder.decode(tFilter)));
            }
            mediaFilterEntity.setClassify(classify);
            Elements arItems = JsoupUtils.getElementsByElement(elements.get(t.equals("2") ? 2 : 1), "a");
            for (Element item : arItems) {
                String tName = JsoupUtils.getTextByElement(item, "text");
                String tFilter = JsoupUtils.getTextByElement(item, "attr:href");
                // Skips "/vod-show/" plus t plus one dash (11 + t.length), since the area slot
                // follows the type directly; "/vod-show/1-xyz--..." gives "xyz".
                tFilter = tFilter.substring(tFilter.indexOf("/vod-show/" + t + "-") + (11 + t.length()));
                tFilter = tFilter.substring(0, tFilter.indexOf('-'));
                area.add(new MediaFilterEntity.FilterItemEntity(tName, URLDecoder.decode(tFilter)));
            }
            mediaFilterEntity.setArea(area);
            Elements ysItems = JsoupUtils.getElementsByElement(elements.get(t.equals("2") ? 4 : 3), "a");
            for (Element item : ysItems) {
                String tName = JsoupUtils.getTextByElement(item, "text");
                String tFilter = JsoupUtils.getTextByElement(item, "attr:href");
                // The year sits after t and eleven dashes, which is the layout list builds when
                // area, classify and page are empty. It is read up to the ".html" dot, so
                // "/vod-show/1-----------2020.html" gives "2020".
                tFilter = tFilter.substring(tFilter.indexOf("/vod-show/" + t + "-----------") + (21 + t.length()));
                tFilter = tFilter.substring(0, tFilter.indexOf('.'));
                year.add(new MediaFilterEntity.FilterItemEntity(tName, URLDecoder.decode(tFilter)));
            }
            mediaFilterEntity.setYear(year);
            // If fewer rows exist than the fixed indexes need, elements.get throws and the method
            // returns "".
            result = new Gson().toJson(mediaFilterEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String list(String _source, String type, String classify, String area, String year, String sort, int pg) {
        try {
            String cf = TextUtils.isEmpty(classify) ? "" : URLEncoder.encode(classify);
            String ar = TextUtils.isEmpty(area) ? "" : URLEncoder.encode(area);
            String yr = TextUtils.isEmpty(year) ? "" : year;
            // Positional path with dash-separated slots; type "1", page 2 and no filters give
            // "/vod-show/1-------2---.html". Classify and area are URL-encoded, year is used as
            // given.
            String url = base + "/vod-show/" + type + "-" + ar + "--" + cf + "-----" + pg + "---" + yr + ".html";
            String body = webHttp(url);
            // Each poster item is an anchor that carries its title and href itself, and its cover
            // in the img's data-original attribute.
            Elements moduleList = JsoupUtils.getElementsWithBody(body, ".module&&.module-poster-item");
            if (moduleList != null) {
                List<MediaItemEntity> dataList = new ArrayList<>();
                for (Element element : moduleList) {
                    String name = JsoupUtils.getTextByElement(element, "attr:title");
                    String image = JsoupUtils.getImageByElement(element, "img&&attr:data-original");
                    String href = JsoupUtils.getUrlByElement(element, "attr:href");
                    String stat = JsoupUtils.getTextByElement(element, ".module-item-note&&text");
                    MediaItemEntity dataItem = new MediaItemEntity();
                    dataItem.setName(name);
                    dataItem.setUrl(href);
                    dataItem.setImage(image);
                    dataItem.setState(stat);
                    dataItem.setActor("");
                    dataItem.setSource(source);
                    dataList.add(dataItem);
                }
                // The page counts as having more results when it holds at least 38 items; a
                // shorter page ends paging.
                MediaListUnion mediaList = new MediaListUnion(dataList, dataList.size() >= 38);
                return new Gson().toJson(mediaList);
            }
        } catch (Exception ignored) {
        }
        // Exceptions are swallowed, so callers get "" both for a failed parse and for a null
        // selection.
        return "";
    }

    @Override
    public String details(String detailId) {
        String result = "";
        // A voddetail id is rewritten to the vod-detail form before use, and the rewritten id is
        // the one stored as the detail's url.
        if (detailId.contains("voddetail")) {
            detailId = detailId.replace("voddetail", "vod-detail");
        }
        try {
            // detailId is used as a path relative to base.
            String url = base + detailId;
            String body = webHttp(url);
            Elements moduleList = JsoupUtils.getElementsWithBody(body, ".content");
            // All header fields are read from the first .content block on the page.
            String name = JsoupUtils.getTextByElement(moduleList.first(), ".module-info-poster&&img&&attr:alt");
            String imageUrl = JsoupUtils.getImageByElement(moduleList.first(), ".module-info-poster&&img&&attr:data-original");
            String type = JsoupUtils.getTextByElement(moduleList.first(), ".module-info-main&&.module-info-tag&&text");
            String infoText = JsoupUtils.getTextByElement(moduleList.first(), ".module-info-items&&.module-info-item&&text");
            // The info text is sliced by its labels: actors run from "主演" up to "更新", directors
            // from "导演" up to "主演", each keeping its label. A missing label makes substring throw
            // and leaves that field "".
            String actor = "";try {actor = infoText.substring(infoText.indexOf("主演"), infoText.indexOf("更新"));}catch(Exception ex){};
            String direct = "";try {direct = infoText.substring(infoText.indexOf("导演"), infoText.indexOf("主演"));}catch(Exception ex){};
            String desc = JsoupUtils.getTextByElement(moduleList.first(), ".show-desc&&text");
            // Year, score, state and area are not parsed from this page and are set to "".
            MediaDetailEntity details = new MediaDetailEntity();
            details.setSource(source);
            details.setUrl(detailId);
            details.setName(name);
            details.setYear("");
            details.setImage(imageUrl);
            details.setActor(actor);
            details.setDirect(direct);
            details.setDesc(desc);
            details.setScore("");
            details.setType(type);
            details.setState("");
            details.setArea("");
            // Tabs and play lists are paired by position, so tab i names list i. Both selections
            // must come in the same order, and ypListMap must be at least as long as ypGroup.
            Elements ypGroup = JsoupUtils.getElementsWithBody(body, ".module-tab-items-box&&.module-tab-item");
            Elements ypListMap = JsoupUtils.getElementsWithBody(body, ".module-play-list");
            List<MediaDetailEntity.PlayListEntity> playLines = new ArrayList<>();
            for (int i = 0; i < ypGroup.size(); i++) {
                String title = JsoupUtils.getTextByElement(ypGroup.get(i), "span&&text");
                Elements ypList = JsoupUtils.getElementsByElement(ypListMap.get(i), ".module-play-list-content&&a");
                MediaDetailEntity.PlayListEntity playLine = new MediaDetailEntity.PlayListEntity();
                playLine.setText(title);
                List<MediaDetailEntity.PlayEntity> dataList = new ArrayList<>();
                for (Element item : ypList) {
                    MediaDetailEntity.PlayEntity data = new MediaDetailEntity.PlayEntity();
                    String text = JsoupUtils.getTextByElement(item, "span&&text");
                    String playUrl = JsoupUtils.getUrlByElement(item, "attr:href");
                    data.setText(text);
                    data.setUrl(playUrl);
                    data.setSource(source);
                    dataList.add(data);
                }
                playLine.setList(dataList);
                // Lines whose tab title contains 夸克 are built but never kept.
                if (!title.contains("夸克")) {
                    playLines.add(playLine);
                }
            }
            // The default episode list is the first kept line. If every line was dropped, get(0)
            // throws and the whole detail result is "".
            details.setPlay(playLines.get(0).getList());
            details.setPlayList(playLines);
            // Every .module-item on the page becomes a related entry, and its note text is stored
            // as the score.
            Elements likeList = JsoupUtils.getElementsWithBody(body, ".module-items&&.module-item");
            List<MediaItemEntity> dataList = new ArrayList<>();
            for (Element element : likeList) {
                MediaItemEntity data = new MediaItemEntity();
                data.setName(JsoupUtils.getTextByElement(element, ".module-item-pic&&img&&attr:alt"));
                data.setUrl(JsoupUtils.getUrlByElement(element, "attr:href"));
                data.setScore(JsoupUtils.getTextByElement(element, ".module-item-note&&text"));
                data.setImage(JsoupUtils.getImageByElement(element, ".module-item-pic&&img&&attr:data-original"));
                data.setSource(source);
                dataList.add(data);
            }
            details.setLike(dataList);
            result = new Gson().toJson(details);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String filter() {
        String result = "";
        try {
            String url = base;
            String body = webHttp(url);
            // Each home page module becomes a titled row of items.
            Elements moduleList = JsoupUtils.getElementsWithBody(body, ".content&&.module");
            List<SeriesItemEntity> masterList = new ArrayList<>();
            for (Element element : moduleList) {
                SeriesItemEntity data = new SeriesItemEntity();
                String title = JsoupUtils.getTextByElement(element, ".module-title&&text");
                String other = JsoupUtils.getTextByElement(element, ".module-title&&span&&text");
                // The span's text is cut out of the title text; for example, title text "AB" with
                // span text "B" gives "A". An empty span leaves the title unchanged.
                title = title.replace(other, "");
                data.setTitle(title);
                Elements videoList = JsoupUtils.getElementsByElement(element, ".module-items&&a");
                List<MediaItemEntity> dataList = new ArrayList<>();
                for (Element el : videoList) {
                    MediaItemEntity item = new MediaItemEntity();
                    item.setName(JsoupUtils.getTextByElement(el, ".module-poster-item-title&&text"));
                    item.setUrl(JsoupUtils.getUrlByElement(el, "attr:href"));
                    item.setImage(JsoupUtils.getImageByElement(el, ".module-item-pic&&img&&attr:data-original"));
                    item.setState(JsoupUtils.getTextByElement(el, ".module-item-note&&text"));
                    item.setScore("");
                    item.setSource(source);
                    dataList.add(item);
                }
                data.setList(dataList);
                // Modules with no linked items are left out, so positions in the result need not
                // match the page's modules.
                if (dataList.size() > 0) {
                    masterList.add(data);
                }
            }
            result = new Gson().toJson(masterList);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public String movie() {
        String result = "";
        try {
            // Uses the same module parsing as filter, run on the type-1 page.
            String url = base + "/vodtype/1.html";
            String body = webHttp(url);
            Elements moduleList = JsoupUtils.getElementsWithBody(body, ".content&&.module");
            List<SeriesItemEntity> masterList = new ArrayList<>();
            for (Element element : moduleList) {
                SeriesItemEntity data = new SeriesItemEntity();
                String title = JsoupUtils.getTextByElement(element, ".module-title&&text");
                String other = JsoupUtils.getTextByElement(element, ".module-title&&span&&text");
                title = title.replace(other, "");
                data.setTitle(title);
                Elements videoList = JsoupUtils.getElementsByElement(element, ".module-items&&a");
                List<MediaItemEntity> dataList = new ArrayList<>();
                for (Element el : videoList) {
                    MediaItemEntity item = new MediaItemEntity();
                    item.setName(JsoupUtils.getTextByElement(el, ".module-poster-item-title&&text"));
                    item.setUrl(JsoupUtils.getUrlByElement(el, "attr:href"));
                    item.setImage(JsoupUtils.getImageByElement(el, ".module-item-pic&&img&&attr:data-original"));
                    item.setState(JsoupUtils.getTextByElement(el, ".module-item-note&&text"));
                    item.setScore("");
                    item.setSource(source);
                    dataList.add(item);
                }
                data.setList(dataList);
                if (dataList.size() > 0) {
                    masterList.add(data);
                }
            }
            MediaSeriesEntity seriesEntity = new MediaSeriesEntity();
            seriesEntity.setSeries(masterList);
            // "other" holds up to the first nine items of the first section; no sections throws
            // and "" is returned.
            seriesEntity.setOther(masterList.get(0).getList().subList(0, Math.min(9, masterList.get(0).getList().size())));
            result = new Gson().toJson(seriesEntity);
        } catch (Exception ignored) {
        }
        return result;
    }

    @Override
    public String teleplay() {
        String result = "";
        try {
            // Same as movie but on the type-2 page; unlike movie, this method prints its failures.
            String url = base + "/vodtype/2.html";
            String body = webHttp(url);
            Elements moduleList = JsoupUtils.getElementsWithBody(body, ".content&&.module");
            List<SeriesItemEntity> masterList = new ArrayList<>();
            for (Element element : moduleList) {
                SeriesItemEntity data = new SeriesItemEntity();
                String title = JsoupUtils.getTextByElement(element, ".module-title&&text");
                String other = JsoupUtils.getTextByElement(element, ".module-title&&span&&text");
                title = title.replace(other, "");
                data.setTitle(title);
                Elements videoList = JsoupUtils.getElementsByElement(element, ".module-items&&a");
                List<MediaItemEntity> dataList = new ArrayList<>();
                for (Element el : videoList) {
                    MediaItemEntity item = new MediaItemEntity();
                    item.setName(JsoupUtils.getTextByElement(el, ".module-poster-item-title&&text"));
                    item.setUrl(JsoupUtils.getUrlByElement(el, "attr:href"));
                    item.setImage(JsoupUtils.getImageByElement(el, ".module-item-pic&&img&&attr:data-original"));
                    item.setState(JsoupUtils.getTextByElement(el, ".module-item-note&&text"));
                    item.setScore("");
                    item.setSource(source);
                    dataList.add(item);
                }
                data.setList(dataList);
                if (dataList.size() > 0) {
                    masterList.add(data);
                }
            }
            MediaSeriesEntity seriesEntity = new MediaSeriesEntity();
            seriesEntity.setSeries(masterList);
            // "other" holds up to the first nine items of the first section; no sections throws
            // and "" is returned.
            seriesEntity.setOther(masterList.get(0).getList().subList(0, Math.min(9, masterList.get(0).getList().size())));
            result = new Gson().toJson(seriesEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean hasMethod(String target) {
        // Names of the operations this spider supports. The match uses equals, so it is exact and
        // case-sensitive, and any other name, or null, gives false.
        final String[] methods = {"list", "details", "teleplay", "movie", "banner", "filter", "filterList"};
        return Arrays.asList(methods).indexOf(target) > -1;
    }

    private String http(String url) {
        try {
            Map<String, String> headers = new HashMap<>();
            // Sends the configured user agent, or a fixed desktop browser string when extra or its
            // userAgent is absent, along with an empty cookie header.
            headers.put("user-agent", extra != null && !TextUtils.isEmpty(extra.userAgent) ? extra.userAgent : "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/115.0.0.0 Safari/537.36");
            headers.put("cookie", "");
            Response response = OkHttpUtils.get().url(url).headers(headers).build().execute();
            // Runs synchronously on the caller's thread without a WebView; any network or body
            // error is logged and becomes "".
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TTT", source + " http error: " + e.getMessage());
            return "";
        }
    }

    // Loads the page in a WebView on the handler thread and blocks until its HTML is delivered.
    private String webHttp(String url) {
        // A one-element array lets the callback hand the HTML back to the waiting thread; it stays
        // "" if loading fails. The latch's countDown and await pair makes that write visible to
        // the caller.
        final String[] body = {""};
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // A WebView must be used on a single Looper thread, so creation and loading are posted to
        // mHandler instead of running on the caller's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    XWebView xWebView = new XWebView(context);
                    xWebView.loadHtml(url, new Utilities.Callback<String>() {
                        @Override
                        public void run(String newHTML) {
                            // Teardown is queued before the body is published, and onDestroy runs
                            // as a separate handler task.
                            webReset(xWebView);
                            body[0] = newHTML;
                            countDownLatch.countDown();
                        }
                    });
                } catch (Exception e) {
                    // No WebView: hand back "" rather than leave the caller waiting
                    countDownLatch.countDown();
                }
            }
        });
        try {
            // There is no timeout: the call returns only once the callback or the catch counts
            // down, or on an interrupt, which is ignored and returns whatever body holds.
            countDownLatch.await();
        } catch (Exception ignored) {
        }
        return body[0];
    }

    private void webReset(XWebView xWebView) {
        // Posting defers onDestroy to a later handler task. When the callback runs on the handler
        // thread, this keeps the WebView from being torn down inside its own delivery callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                xWebView.onDestroy();
            }
        });
    }

}
