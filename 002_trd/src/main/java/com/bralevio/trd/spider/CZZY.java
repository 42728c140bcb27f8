/*
 * Scrapes a video website's HTML pages into JSON strings for the app's media model. list reads one
 * category page, details reads one title's page into metadata, play links and related titles,
 * filter builds grouped sections from the home page, and filterList returns a fixed set of
 * categories. init must run first, because it sets base, the host that relative URLs are joined to
 * and that item URLs have stripped from them. Every page load goes through http, which arms a
 * five-second cancel timer and, on a cancel or reset, moves base to the next fallback host for
 * this and all later requests.
 */
package com.bralevio.trd.spider;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.bralevio.trd.model.CZZYEntitys;
import com.callevex.tvseries.model.MediaDetailEntity;
import com.callevex.tvseries.model.MediaFilterEntity;
import com.callevex.tvseries.model.MediaItemEntity;
import com.callevex.tvseries.model.MediaListUnion;
import com.callevex.tvseries.model.SeriesItemEntity;
import com.callevex.tvseries.model.SourceDefine;
import com.bralevio.trd.util.JsoupUtils;
import com.bralevio.trd.util.SimpleMD5;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CZZY extends Spider {
    /**
     * Parsed from ext in init; only baseUrl and extra are read from it.
     */
    private SourceDefine configEntity;

    /**
     * Stays null when parsing fails, and http then sends its built-in user agent.
     */
    private CZZYEntitys.ExtraEntity extra;
    /**
     * Written on every produced item and play entry, and used as the prefix of http's error log
     * line.
     */
    private String source = "czzy";
    /**
     * Empty until init succeeds; http overwrites it on a host switch, so later URL joining,
     * stripping and the referer all use the new host.
     */
    private String base = "";
    /**
     * Index of the last fallback host used, where -1 means none yet. It rises by one per switch
     * and is never reset, so one instance switches at most three times.
     */
    private int hostIndex = -1;
    private String[] hosts = {"https://www.czzymovie.com", "https://www.czzyvideo.com", "https://www.czzy77.com"};

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the cancel
     * runnables run on that thread.
     */
    private Handler handler = new Handler();

    @Override
    public void init(Context context, String ext) {
        super.init(context, ext);
        try {
            // If ext fails to parse, the exception is caught here, and base and extra keep their
            // defaults.
            this.configEntity = new Gson().fromJson(ext,SourceDefine.class);
            this.base = this.configEntity.baseUrl;
            // extra is itself a JSON string inside the config and is parsed a second time.
            this.extra = new Gson().fromJson(this.configEntity.extra, CZZYEntitys.ExtraEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String filterList(String type, String filter) {
        try {
            // Only the type list is filled; the other three stay empty but are still set, so the
            // JSON carries empty arrays for them.
            List<MediaFilterEntity.FilterItemEntity> ftype = new ArrayList<>();
            List<MediaFilterEntity.FilterItemEntity> clsfy = new ArrayList<>();
            List<MediaFilterEntity.FilterItemEntity> area = new ArrayList<>();
            List<MediaFilterEntity.FilterItemEntity> year = new ArrayList<>();

            ftype.add(new MediaFilterEntity.FilterItemEntity("1","电影","zuixindianying"));
            ftype.add(new MediaFilterEntity.FilterItemEntity("3","电视剧","dsj"));
            ftype.add(new MediaFilterEntity.FilterItemEntity("4","国产剧","gcj"));
            ftype.add(new MediaFilterEntity.FilterItemEntity("6","美剧","meijutt"));
            ftype.add(new MediaFilterEntity.FilterItemEntity("7","韩剧","hanjutv"));
            ftype.add(new MediaFilterEntity.FilterItemEntity("8","番剧","fanju"));
            ftype.add(new MediaFilterEntity.FilterItemEntity("9","动漫","dm"));
            ftype.add(new MediaFilterEntity.FilterItemEntity("5","剧场版","dongmanjuchangban"));

            MediaFilterEntity result = new MediaFilterEntity();
            result.setType(ftype);
            result.setClassify(clsfy);
            result.setArea(area);
            result.setYear(year);

            // With no filter, every type is returned. Otherwise only the entry whose id equals
            // type is kept, which gives an empty list if none match.
            if(TextUtils.isEmpty(filter)){
                return new Gson().toJson(result);
            }else{
                List<MediaFilterEntity.FilterItemEntity> temp = new ArrayList<>();
                for (MediaFilterEntity.FilterItemEntity item : ftype){
                    // type is compared with equals on the id, so a null type matches nothing
                    // rather than throwing.
                    if(item.getId().equals(type)) temp.add(item);
                }

                result.setType(temp);

                return new Gson().toJson(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String list(String source, String type, String classify, String area, String year, String order, int page) {
        try {
            // For example, type "dsj" with page 3 gives base + "/dsj/page/3"; a page of 1 or less
            // gives base + "/dsj".
            String url = base + "/" + type;
            if(page > 1){
                url = url + "/page/" + page;
            }
            String str = this.http(url);
            Elements elements = JsoupUtils.getElementsWithBody(str, ".mikd&&.bt_img&&ul&&li");
            if(elements != null){
                List<MediaItemEntity> dataList = new ArrayList<>();
                for (Element item : elements){
                    MediaItemEntity itemEntity = new MediaItemEntity();
                    itemEntity.setName(JsoupUtils.getTextByElement(item, "a&&img&&attr:alt"));
                    // Removing base leaves a relative path; an absolute URL on another host is
                    // left unchanged, and details accepts both forms.
                    itemEntity.setUrl(JsoupUtils.getUrlByElement(item, "a&&attr:href").replace(this.base, ""));
                    itemEntity.setImage(JsoupUtils.getImageByElement(item, "a&&img&&attr:data-original"));
                    itemEntity.setState(JsoupUtils.getTextByElement(item, ".hdinfo&&text",true));
                    itemEntity.setActor(JsoupUtils.getTextByElement(item, ".inzhuy&&text",true));
                    itemEntity.setSource(this.source);
                    dataList.add(itemEntity);
                }
                // The second argument is true only when at least 25 items were parsed, so 24 items
                // gives false.
                MediaListUnion union = new MediaListUnion(dataList, dataList.size() >= 25);
                return new Gson().toJson(union);
            }
        } catch (Exception e) {
            return "";
        }
        // Reached when the selector finds no elements, so the caller gets an empty string rather
        // than an empty list.
        return "";
    }

    @Override
    public String details(String movieId) {
        try {
            String url = movieId;
            // A relative path gets a leading slash and then base; a full URL is kept as it is.
            if(!url.startsWith("/") && !url.startsWith("http")) url = "/" + url;
            // This is a contains test, not a prefix test, so any path that has "http" anywhere in
            // it is not joined to base.
            if(url.indexOf("http") == -1) url = this.base + url;
            String str = this.http(url);
            // Every field lookup below starts from the first element of this body match.
            Elements elements = JsoupUtils.getElementsWithBody(str, "body");
            
            String name = JsoupUtils.getTextByElement(elements.first(), ".dytext&&.moviedteail_tt&&h1&&text");
            String image = JsoupUtils.getImageByElement(elements.first(), ".dyimg&&img&&attr:src");
            String info = JsoupUtils.getTextByElement(elements.first(), ".moviedteail_list&&text",true);
            // Each field is the text from its own label up to the next label, label included. A
            // missing label gives -1, and a label found after its end marker gives a start past
            // the end; either way substring throws and the field stays "".
            String type = "";try {type = info.substring(info.indexOf("类型"), info.indexOf("地区"));}catch(Exception ex){};
            String actor = "";try {actor = info.substring(info.indexOf("主演"), info.indexOf("语言"));}catch(Exception ex){};
            String direct = "";try {direct = info.substring(info.indexOf("导演"), info.indexOf("主演"));}catch(Exception ex){};
            String area = "";try {area = info.substring(info.indexOf("地区"), info.indexOf("年份"));}catch(Exception ex){};
            String year = "";try {year = info.substring(info.indexOf("年份"), info.indexOf("上映"));}catch(Exception ex){};
            String desc = JsoupUtils.getTextByElement(elements.first(), ".yp_context",true);

            MediaDetailEntity result = new MediaDetailEntity();
            result.setSource(this.source);
            // The stored URL is the movieId as passed in, not the resolved URL.
            result.setUrl(movieId);
            result.setName(name);
            result.setYear(year);
            result.setImage(image);
            result.setActor(actor);
            result.setDirect(direct);
            result.setDesc(desc);
            result.setScore("");
            result.setType(type);
            result.setState("");
            result.setArea(area);

            Elements playElements = JsoupUtils.getElementsWithBody(str, ".paly_list_btn&&a");
            List<MediaDetailEntity.PlayEntity> plays = new ArrayList<>();
            for (Element item: playElements){
                MediaDetailEntity.PlayEntity play = new MediaDetailEntity.PlayEntity();
                String text = JsoupUtils.getTextByElement(item, "text");
                // Play links are kept as the page gives them, without stripping base as the list
                // items are.
                String path = JsoupUtils.getUrlByElement(item, "attr:href");
                play.setText(text);
                play.setUrl(path);
                play.setSource(this.source);
                plays.add(play);
            }
            result.setPlay(plays);
            // Only play is filled; playList is set to an empty list.
            result.setPlayList(new ArrayList<>());

            // elements is reused for the related-titles block of the same HTML.
            elements = JsoupUtils.getElementsWithBody(str, ".cai_list&&li");
            List<MediaItemEntity> like = new ArrayList<>();
            for (Element item : elements ){
                MediaItemEntity likeItem = new MediaItemEntity();
                likeItem.setName(JsoupUtils.getTextByElement(item, "a&&img&&attr:alt"));
                likeItem.setUrl(JsoupUtils.getUrlByElement(item, "a&&attr:href").replace(this.base, ""));
                likeItem.setImage(JsoupUtils.getImageByElement(item, "a&&img&&attr:data-original"));
                likeItem.setScore("");
                likeItem.setSource(this.source);
                like.add(likeItem);
            }
            result.setLike(like);

            return new Gson().toJson(result);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public String filter() {
        try {
            // The sections come from the home page at the current base.
            String url = this.base;
            String str = this.http(url);
            Elements elements = JsoupUtils.getElementsWithBody(str, ".mi_cont&&.mi_btcon");
            List<SeriesItemEntity> dataList = new ArrayList<>();
            for (Element item: elements){
                SeriesItemEntity seriesItem = new SeriesItemEntity();
                String title = JsoupUtils.getTextByElement(item, ".bt_tit&&h2&&text",true);
                seriesItem.setTitle(title);
                
                Elements videoElements = JsoupUtils.getElementsByElement(item, ".mi_ne_kd&&ul&&li");
                List<MediaItemEntity> videoList = new ArrayList<>();
                for (Element vitem : videoElements){
                    MediaItemEntity video = new MediaItemEntity();
                    video.setName(JsoupUtils.getTextByElement(vitem, ".dytit&&a&&text"));
                    video.setUrl(JsoupUtils.getUrlByElement(vitem, ".dytit&&a&&attr:href").replace(this.base,""));
                    video.setImage(JsoupUtils.getImageByElement(vitem, ".thumb&&attr:data-original"));
                    video.setState(JsoupUtils.getTextByElement(vitem, ".hdinfo&&text",true));
                    video.setActor(JsoupUtils.getTextByElement(vitem, ".inzhuy&&text",true));
                    video.setSource(source);
                    videoList.add(video);
                }
                seriesItem.setList(videoList);
                // Sections with no parsed videos are dropped, so the result may hold fewer entries
                // than the page has sections.
                if (videoList.size() > 0) dataList.add(seriesItem);
            }
            return new Gson().toJson(dataList);
        } catch (Exception e) {
            // An exception at any point drops all sections, so no partial result is returned.
            return "";
        }
    }

    @Override
    public boolean hasMethod(String method) {
        // Matching is exact and case-sensitive; any other name, such as "search", returns false.
        String[] methods = {"filterList","list","details","filter"};
        return Arrays.asList(methods).indexOf(method) > -1;
    }

    private String http(String url){
        try {
            Map<String,String> headers = new HashMap<>();
            // A non-empty userAgent from extra wins; otherwise the fixed mobile user agent is
            // sent.
            headers.put("user-agent", (extra != null && !TextUtils.isEmpty(extra.userAgent)) ? extra.userAgent : "Mozilla/5.0 (iPhone; CPU iPhone OS 13_2_3 like Mac OS X) AppleWebKit/537.36 (KHTML, like Gecko) Version/13.0 Mobile/15E148 Safari/537.36");
            headers.put("cookie","");
            // The referer follows base, so it changes after a host switch.
            headers.put("referer", base);

            // Using the URL's MD5 as the tag lets repeat requests for one URL share a single
            // timer.
            String key = SimpleMD5.md5(url);
            // The timer is armed before the blocking execute, so a request still running after
            // 5000 ms is cancelled and the call throws.
            this.autoTimeOut(key);
            Response response = OkHttpUtils.get().tag(key).url(url).headers(headers).build().execute();
            return response.body().string();
        }catch (Exception e){
            Log.e("TTT", source + " http error: " + e.getMessage());
            e.printStackTrace();
            // On timeout or reset, switch to the next fallback host and retry
            if( ("Canceled".equals(e.getMessage()) || "Connection reset".equals(e.getMessage())) && hostIndex < hosts.length - 1){
                hostIndex++;
                String tHost = hosts[hostIndex];
                // The old base in the URL is replaced with the fallback host. A URL that does not
                // contain base is retried unchanged.
                String temp = url.replace(this.base, tHost);
                // base is updated before the recursive call, so the retry's referer and all later
                // requests use the new host.
                this.base = tHost;
                return this.http(temp);
            }
        }
        return "";
    }

    /**
     * This schedules a cancel of the tagged request 5000 ms from now. A later request with the
     * same tag first removes the earlier timer, so a timer never cuts short a newer request; one
     * that fires after its request has finished finds nothing to cancel.
     */
    private void autoTimeOut(String httpTag){
        // Interning gives one shared instance per tag, and Handler matches tokens by identity, so
        // this removes the earlier timer for the same URL.
        handler.removeCallbacksAndMessages(httpTag.intern());
        // postAtTime is measured against uptimeMillis, so time the device spends in deep sleep
        // does not count toward the 5000 ms.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                OkHttpUtils.getInstance().cancelTag(httpTag);
            }
        }, httpTag.intern(), SystemClock.uptimeMillis() + 5000);
    }
}
