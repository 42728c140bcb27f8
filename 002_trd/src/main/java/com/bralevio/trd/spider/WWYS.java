/*
 * Scrapes a video site for a media app. init reads the base URL from a JSON config; search and
 * sourceSearch post a keyword to the site's search page; filter and list read the home page and
 * category pages; details parses one title page; play turns an episode page into a stream URL.
 * Every request goes through http or post, which send a fixed mobile User-Agent and return "" on
 * failure, and each public method returns Gson JSON, or "" when parsing throws. play keeps
 * tempUrl, jxIndex and jxList between calls, so asking again for the same episode moves on to the
 * next playback line.
 */
package com.bralevio.trd.spider;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.callevex.tvseries.model.MediaDetailEntity;
import com.callevex.tvseries.model.MediaFilterEntity;
import com.callevex.tvseries.model.MediaItemEntity;
import com.callevex.tvseries.model.MediaListUnion;
import com.bralevio.trd.model.MediaPlayEntity;
import com.callevex.tvseries.model.SeriesItemEntity;
import com.callevex.tvseries.model.SourceDefine;
import com.callevex.tvseries.model.SourceSearchEntity;
import com.callevex.tvseries.model.SourceSearchUnion;
import com.bralevio.trd.model.WWYSEntitys;
import com.bralevio.trd.util.JsoupUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WWYS extends Spider {
    /**
     * Tag set on items from search, list, details, play and filter; sourceSearch labels its
     * results with configEntity.source instead.
     */
    private String source = "wwys";
    /**
     * Parsed config from init; its name and source fields label sourceSearch results.
     */
    private SourceDefine configEntity;
    /**
     * Site root, prepended to relative paths. It stays "" if init fails to parse the config.
     */
    private String base = "";
    private WWYSEntitys.ExtraEntity extra;
    /**
     * Episode path of the last play call that reached the line list; the next path is compared
     * with it to decide whether to rotate lines.
     */
    String tempUrl;

    /**
     * Index into jxList of the line used last; -1 until play first picks a line.
     */
    private int jxIndex = -1;
    /**
     * Line URL prefixes, rebuilt by each play call that reaches the playlist step. It is cleared
     * first, so lines from earlier pages do not pile up.
     */
    private List<String> jxList = new ArrayList<>();
    /**
     * Script fetched by play on the m3u8 route; its text from the first "http" through "url="
     * becomes a URL prefix.
     */
    private String m3u8JxScript = "https://m.wwgz.cn/player/lzm3u8.js";
    /**
     * Script fetched by play on the general route and cut into a prefix the same way.
     */
    private String jxScript = "https://m.wwgz.cn/player/wwbfq.js";
    /**
     * Sent as user-agent on every request, and handed to the player in the play headers.
     */
    private String UserAgent = "Mozilla/5.0 (Linux; Android 13; SM-A037U) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/112.0.0.0 Mobile Safari/537.36 uacq";

    @Override
    public void init(Context context, String extend) {
        // Must run before the other methods, since every request builds on base. A config that
        // fails to parse is only printed, leaving base "" and configEntity null.
        super.init(context, extend);
        try {
            configEntity = new Gson().fromJson(extend, SourceDefine.class);
            base = configEntity.baseUrl;
            // extra is a second JSON document, nested as a string inside the config.
            extra = new Gson().fromJson(configEntity.extra, WWYSEntitys.ExtraEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String sourceSearch(String key) {
        try {
            Map<String, String> data = new HashMap<String, String>();
            data.put("wd", key);

            // post returns "" on network errors, so this check covers both a failed request and an
            // empty reply.
            String html = post(base + "/index.php?m=vod-search", data);
            if(TextUtils.isEmpty(html)) return "";

            SourceSearchEntity searchEntity = null;
            List<SourceSearchEntity> searchEntityList = new ArrayList<>();
            Elements elements = JsoupUtils.getElementsWithBody(html, "#data_list&&li");
            if(elements != null){
                for (org.jsoup.nodes.Element element : elements) {
                    SourceSearchEntity searchItemEntity = new SourceSearchEntity();
                    searchItemEntity.setText(configEntity.name);
                    searchItemEntity.setSource(configEntity.source);
                    String findName = JsoupUtils.getTextByElement(element, ".sTit&&text");
                    searchItemEntity.setName(findName);
                    searchItemEntity.setUrl(JsoupUtils.getUrlByElement(element, "a&&attr:href"));
                    searchItemEntity.setImage(JsoupUtils.getImageByElement(element, "a&&img&&attr:src"));

                    // Only exact name matches count: searchEntity is the first match and the list
                    // holds every match in page order. With keyword "A" and results "A", "A 2",
                    // "A", searchEntity is the first "A" and the list has both "A" entries. With
                    // no match, searchEntity stays null.
                    if(key.equals(findName) && searchEntity == null) searchEntity = searchItemEntity;
                    if(findName.equals(key)) searchEntityList.add(searchItemEntity);
                }
            }
            SourceSearchUnion returnUnion = new SourceSearchUnion(searchEntity, searchEntityList);

            return new Gson().toJson(returnUnion);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String search(int pg, String key) {
        try {
            Map<String, String> data = new HashMap<String, String>();
            data.put("wd", key);

            // Same request as sourceSearch, but every result is kept whatever its name.
            String html = post(base + "/index.php?m=vod-search", data);
            if(TextUtils.isEmpty(html)) return "";

            Elements elements = JsoupUtils.getElementsWithBody(html, "#data_list&&li");
            List<MediaItemEntity> dataList = new ArrayList<>();
            if(elements != null){
                for (org.jsoup.nodes.Element element : elements) {
                    var itemEntity = new MediaItemEntity();
                    itemEntity.setSource(source);
                    itemEntity.setName(JsoupUtils.getTextByElement(element, ".sTit&&text"));
                    itemEntity.setUrl(JsoupUtils.getUrlByElement(element, "a&&attr:href"));
                    itemEntity.setImage(JsoupUtils.getImageByElement(element, "a&&img&&attr:src"));
                    itemEntity.setActor("");
                    itemEntity.setScore("");

                    dataList.add(itemEntity);
                }
            }
            // The more-pages flag is false, so a search is always one page.
            var returnUnion = new MediaListUnion(dataList, false);

            return new Gson().toJson(returnUnion);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String filterList(String id, String pick) {
        try {
            var type = new ArrayList<MediaFilterEntity.FilterItemEntity>();
            type.add(new MediaFilterEntity.FilterItemEntity("1", "电影", "zuixindianying"));
            type.add(new MediaFilterEntity.FilterItemEntity("3", "电视剧", "dsj"));
            type.add(new MediaFilterEntity.FilterItemEntity("4", "国产剧", "gcj"));
            type.add(new MediaFilterEntity.FilterItemEntity("6", "美剧", "meijutt"));
            type.add(new MediaFilterEntity.FilterItemEntity("7", "韩剧", "hanjutv"));
            type.add(new MediaFilterEntity.FilterItemEntity("8", "番剧", "fanju"));
            type.add(new MediaFilterEntity.FilterItemEntity("9", "动漫", "dm"));
            type.add(new MediaFilterEntity.FilterItemEntity("5", "剧场版", "dongmanjuchangban"));

            var classify = new ArrayList<MediaFilterEntity.FilterItemEntity>();
            var area = new ArrayList<MediaFilterEntity.FilterItemEntity>();
            var year = new ArrayList<MediaFilterEntity.FilterItemEntity>();

            var filter = new MediaFilterEntity();
            filter.setType(type);
            filter.setClassify(classify);
            filter.setArea(area);
            filter.setYear(year);

            // With a non-empty pick, only the type with that id is kept. An unknown id
            // leaves the type list empty. Classify, area and year are always empty.
            if(TextUtils.isEmpty(pick)){
                return new Gson().toJson(filter);
            }else{
                var newType = new ArrayList<MediaFilterEntity.FilterItemEntity>();
                for (MediaFilterEntity.FilterItemEntity item : type) {
                    if(item.getId().equals(id)) newType.add(item);
                }
                filter.setType(newType);
                return new Gson().toJson(filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String list(String _source, String type, String classify, String area, String year, String sort, int page) {
        try {
            // With type "dsj" and page 2 the URL is base + "/dsj/page/2"; page 1 or below uses the
            // bare category URL.
            String url = base + "/" + type;
            if(page > 1) url += "/page/" + page;

            String html = http(url);

            Elements elements = JsoupUtils.getElementsWithBody(html, ".mikd&&.bt_img&&ul&&li");
            if(elements != null){
                var dataList = new ArrayList<MediaItemEntity>();
                for (org.jsoup.nodes.Element element : elements) {
                    var itemEntity = new MediaItemEntity();
                    itemEntity.setName(JsoupUtils.getTextByElement(element, "a&&img&&attr:alt"));
                    // Links are stored with base removed, so details and play can rebuild them
                    // from base.
                    itemEntity.setUrl(JsoupUtils.getUrlByElement(element, "a&&attr:href").replace(base, ""));
                    itemEntity.setImage(JsoupUtils.getImageByElement(element, "a&&img&&attr:data-original"));
                    itemEntity.setState(JsoupUtils.getTextByElement(element, ".hdinfo&&text", true));
                    itemEntity.setActor(JsoupUtils.getTextByElement(element, ".inzhuy&&text", true));
                    itemEntity.setSource(source);
                    dataList.add(itemEntity);
                }
                // More pages are assumed when this page held 25 or more items.
                var returnUnion = new MediaListUnion(dataList, dataList.size() >= 25);

                return new Gson().toJson(returnUnion);
            }

        } catch (Exception e) {

        }

        // Reached when the list selector finds nothing or anything throws; the exception is
        // dropped silently.
        return "";
    }

    @Override
    public String details(String path) {
        try {
            // With path "movie/1.html" the request goes to base + "/movie/1.html".
            String url = path;
            // Relative paths are normalised to start with "/", and base is prepended only when no
            // "http" appears anywhere in the path; a full URL is kept as it is.
            if(!url.startsWith("/") && !url.startsWith("http")) url = "/" + url;
            if(url.indexOf("http") == -1) url = base + url;
            String html = http(url);

            var wrap = JsoupUtils.getElementsWithBody(html, "body");
            // wrap.first() is the body element, and the detail fields below are all read from it.
            var name = JsoupUtils.getTextByElement(wrap.first(), ".dytext&&.moviedteail_tt&&h1&&text");
            var image = JsoupUtils.getImageByElement(wrap.first(), ".dyimg&&img&&attr:src");
            var info = JsoupUtils.getTextByElement(wrap.first(), ".moviedteail_list&&text", true);
            // Each field is the text between its label and the label that follows it on the page,
            // label included. If a label is missing, indexOf returns -1 and substring throws, so
            // that field stays "".
            var tag = "";try {tag = info.substring(info.indexOf("类型"), info.indexOf("地区"));}catch(Exception ex){};
            var actor = "";try {actor = info.substring(info.indexOf("主演"), info.indexOf("语言"));}catch(Exception ex){};
            var director = "";try {director = info.substring(info.indexOf("导演"), info.indexOf("主演"));}catch(Exception ex){};
            var area = "";try {area = info.substring(info.indexOf("地区"), info.indexOf("年份"));}catch(Exception ex){};
            var year = "";try {year = info.substring(info.indexOf("年份"), info.indexOf("又名"));}catch(Exception ex){};
            var desc = JsoupUtils.getTextByElement(wrap.first(), ".yp_context", true);

            var details = new MediaDetailEntity();
            details.setSource(source);
            // The path is stored as given, not as the expanded URL.
            details.setUrl(path);
            details.setName(name);
            details.setYear(year);
            details.setImage(image);
            details.setActor(actor);
            details.setDirect(director);
            details.setDesc(desc);
            details.setScore("");
            details.setType(tag);
            details.setState("");
            details.setArea(area);

            Elements elements;
            elements = JsoupUtils.getElementsWithBody(html, ".paly_list_btn&&a");
            List<MediaDetailEntity.PlayEntity> playUrlList = new ArrayList<>();

            // Each episode button becomes one PlayEntity holding its text and href; playList stays
            // an empty list.
            for (org.jsoup.nodes.Element e : elements) {
                var item = new MediaDetailEntity.PlayEntity();
                String vodText = JsoupUtils.getTextByElement(e, "text");
                String vodUrl = JsoupUtils.getUrlByElement(e, "attr:href");
                item.setText(vodText);
                item.setUrl(vodUrl);
                item.setSource(source);
                playUrlList.add(item);
            }
            details.setPlay(playUrlList);
            details.setPlayList(new ArrayList<>());

            elements = JsoupUtils.getElementsWithBody(html, ".cai_list&&li");
            List<MediaItemEntity> like = new ArrayList<>();

            // Related titles, with base stripped from their links as in list.
            for (org.jsoup.nodes.Element element : elements) {
                var item = new MediaItemEntity();
                item.setName(JsoupUtils.getTextByElement(element, "a&&img&&attr:alt"));
                item.setUrl(JsoupUtils.getUrlByElement(element, "a&&attr:href").replace(base, ""));
                item.setImage(JsoupUtils.getImageByElement(element, "a&&img&&attr:data-original"));
                item.setScore("");
                item.setSource(source);
                like.add(item);
            }
            details.setLike(like);

            return new Gson().toJson(details);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String play(String path) {
        try {
            // The path is taken as relative; base is always prepended here.
            var url = base + path;

            var html = http(url);
            // mac_url holds the episodes joined by "#", each entry written as "label$id". The text
            // runs from after "mac_url='" to the next single quote.
            var playStr = html.substring(html.indexOf("mac_url='") + "mac_url='".length() );
            playStr = playStr.substring(0, playStr.indexOf("'"));
            var arrPlayStr = playStr.split("#");
            var playArr = Arrays.asList(arrPlayStr);
            var playNum = path.substring(path.indexOf("num-") + "num-".length());
            // For a path ending "num-3.html", playNum is "3.html", the index is 2 and the third
            // entry is chosen, and its part after "$" becomes playId. An index past the list end
            // throws, and play returns "".
            var playNumIndex = Integer.parseInt(playNum.substring(0, playNum.indexOf("."))) - 1;
            var episode = playArr.get(playNumIndex);
            String playId = episode.split("\\$")[1];

            // 尝试获取m3u8线路
            if(html.indexOf("lzm3u8") > -1) {
                var m3u8Html = http(m3u8JxScript);
                // From the script's first "http" up to and including "url=" is kept as a prefix,
                // and playId is appended to it.
                String m3u8Loop = m3u8Html.substring(m3u8Html.indexOf("http"));
                m3u8Loop = m3u8Loop.substring(0, m3u8Loop.indexOf("url=") + "url=".length());
                var m3u8Url = m3u8Loop + playId;
                html = http(m3u8Url);
                // Only a direct .m3u8 or .mp4 URL returns here; anything else falls through to the
                // general route below.
                if(!TextUtils.isEmpty(html) && html.contains("var url=")) {
                    String playUrl = html.substring(html.indexOf("var url='") + "var url='".length());
                    playUrl = playUrl.substring(0, playUrl.indexOf("'"));

                    if(playUrl.contains(".m3u8") || playUrl.contains(".mp4")){
                        var playEntity = new MediaPlayEntity();
                        Map<String, String> playHeaders = new HashMap<>();
                        playHeaders.put("User-Agent", UserAgent);
                        playEntity.setSource(source);
                        playEntity.setPlayHeaders(new Gson().toJson(playHeaders));
                        playEntity.setUrl(playUrl);
                        return new Gson().toJson(playEntity);
                    }
                }
            }

            // 获取线路
            html = http(jxScript);
            // Same prefix cut as the m3u8 route, applied to the general player script.
            var loop = html.substring(html.indexOf("http"));
            loop = loop.substring(0, loop.indexOf("url=") + "url=".length());
            String jxLink = loop + playId;

            html = http(jxLink);
            if(!TextUtils.isEmpty(html)) {
                // A page containing " playlist(" is taken to list alternate lines; without it play
                // returns "".
                if(html.contains(" playlist(")) {

                    // 获取所有线路
                    var jxStr = html.substring(html.indexOf("case"));
                    // Splitting on "case" gives one piece per branch. Pieces without "src =" are
                    // skipped, and each other piece gives the quoted value after "src = '".
                    String[]  jxArray = jxStr.split("case");
                    jxList.clear();
                    for (String jx : jxArray) {
                        if(!jx.contains("src =")) continue;
                        String jxSrc = jx.substring(jx.indexOf("src = '") + "src = '".length());
                        jxSrc = jxSrc.substring(0, jxSrc.indexOf("'"));
                        jxList.add(jxSrc);
                    }

                    // Repeated calls for the same path step through the lines and wrap. With three
                    // lines the calls give 0, 1, 2, 0. A new path resets to 0 and is remembered in
                    // tempUrl.
                    if(!TextUtils.isEmpty(tempUrl) && path.equals(tempUrl)) {
                        if (jxIndex >= jxList.size()-1) jxIndex = 0;
                        else jxIndex++;
                    } else {
                        tempUrl = path;
                        jxIndex = 0;
                    }
                    Log.d("TTT", source + ": jxIndex=" + jxIndex);

                    // An empty jxList makes get throw, and the outer catch turns that into "".
                    String jxIndexUrl = jxList.get(jxIndex) + playId;
                    String jxIndexHtml = http(jxIndexUrl);

                    // The +1 skips the quote after "video src=", and the URL runs up to the next
                    // double quote.
                    String playUrl = jxIndexHtml.substring(jxIndexHtml.indexOf("video src=") + "video src=".length()+1);
                    playUrl = playUrl.substring(0, playUrl.indexOf("\""));
                    var playEntity = new MediaPlayEntity();
                    Map<String, String> playHeaders = new HashMap<>();
                    playHeaders.put("User-Agent", UserAgent);
                    playEntity.setSource(source);
                    playEntity.setType("");
                    playEntity.setPlayHeaders(new Gson().toJson(playHeaders));
                    playEntity.setUrl(playUrl);

                    return new Gson().toJson(playEntity);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also returned when no route produced a URL.
        return "";
    }

    @Override
    public String filter() {
        String result = "";
        try {
            // The home page is read as groups: each .mi_btcon block is one titled group of items.
            String html = http(base);

            Elements elements = JsoupUtils.getElementsWithBody(html, ".mi_cont&&.mi_btcon");
            List<SeriesItemEntity> dataList = new ArrayList<>();
            for (Element element : elements) {
                var seriesItemEntity = new SeriesItemEntity();
                String title = JsoupUtils.getTextByElement(element, ".bt_tit&&h2&&text", true);
                seriesItemEntity.setTitle(title);

                Elements vodElements = JsoupUtils.getElementsByElement(element, ".mi_ne_kd&&ul&&li");
                List<MediaItemEntity> videoList = new ArrayList<>();
                for (Element e : vodElements) {
                    var itemEntity = new MediaItemEntity();
                    itemEntity.setName(JsoupUtils.getTextByElement(e, ".dytit&&a&&text"));
                    itemEntity.setUrl(JsoupUtils.getUrlByElement(e, ".dytit&&a&&attr:href").replace(base, ""));
                    itemEntity.setImage(JsoupUtils.getImageByElement(e, ".thumb&&attr:data-original"));
                    itemEntity.setState(JsoupUtils.getTextByElement(e, ".hdinfo&&text", true));
                    itemEntity.setActor(JsoupUtils.getTextByElement(e, ".inzhuy&&text", true));
                    itemEntity.setSource(source);
                    videoList.add(itemEntity);
                }
                seriesItemEntity.setList(videoList);

                // 只保留有内容的分组
                if(videoList.size() > 0) dataList.add(seriesItemEntity);
            }
            // Any exception before this point leaves result "", discarding the groups already
            // built.
            result = new Gson().toJson(dataList);
        } catch (Exception e) {

        }

        return result;
    }

    @Override
    public boolean hasMethod(String methodName) {
        // The operations implemented here. Callers consult this before invoking any of them.
        var methods = new String[]{"sourceSearch", "search", "play", "filterList", "list", "details", "filter"};
        // An exact, case-sensitive match against the seven names.
        int index = Arrays.asList(methods).indexOf(methodName);
        return index > -1;
    }

    // 封装一个带UA的http请求方法
    private String http(String url) {
        String body = "";
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("user-agent", UserAgent);
            var response = OkHttpUtils.get().url(url).headers(headers).build().execute();
            body = response.body().string();
        } catch (Exception e) { }

        return body;
    }

    // 封装一个带UA的post请求方法
    private String post(String url, Map<String, String> data) {
        String body = "";
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("user-agent", UserAgent);
            var response = OkHttpUtils.post().url(url).params(data).headers(headers).build().execute();
            body = response.body().string();
        }catch (Exception e) { }

        return body;
    }
}
