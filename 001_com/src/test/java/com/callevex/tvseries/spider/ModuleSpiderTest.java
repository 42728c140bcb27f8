/*
 * Robolectric tests that run the module's spiders against sites served by AppDriver's server at
 * base. Before each test, ModuleProcess copies the jar, clears the module singletons and loads the
 * source defines from the backend; after each test the driver stops. Spiders are called either
 * directly through ModuleSpider or through ServerApi as the screens call them. Results are read
 * with ask, which hands an Answer callback to the call and runs the main looper until the expected
 * number of callbacks arrive. details and play repeat how the detail and play screens reach
 * ServerApi and fix paths.
 */
package com.callevex.tvseries.spider;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callevex.tvseries.AppDriver;
import com.callevex.tvseries.IApplication;
import com.callevex.tvseries.api.ServerApi;
import com.callevex.tvseries.model.MediaDetailEntity;
import com.callevex.tvseries.model.MediaFilterEntity;
import com.callevex.tvseries.model.MediaItemEntity;
import com.callevex.tvseries.model.MediaPlayEntity;
import com.callevex.tvseries.model.MediaSeriesEntity;
import com.callevex.tvseries.model.SearchFieldEntity;
import com.callevex.tvseries.model.SeriesItemEntity;
import com.callevex.tvseries.model.SourceDefine;
import com.callevex.tvseries.model.SourceSearchEntity;
import com.callevex.tvseries.prefs.SettingsPrefs;
import com.lib.net.JsonCallback;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Each spider of module.jar through ModuleSpider as the app joins it (the defines loaded from the backend stand-in,
 * the module loaded by ModuleLoader, item sources used as define keys, ids fixed by the define's pathFix), against
 * its site on the stand-in (SiteServer), with titles of the stand-in's catalogue. Calls to fixed outside hosts are
 * not routed here: they fail, and what the app then gets is checked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class)
public class ModuleSpiderTest {
    /**
     * Owns the server; stop releases it after each test.
     */
    private AppDriver app;
    /**
     * The server's base URL. Absolute addresses the spiders return are built on it, so expected
     * URLs are built on it too.
     */
    private String base;

    @Before
    public void start() throws Exception {
        app = new AppDriver();
        base = app.server.baseUrl();
        ModuleProcess.start();
        // Runs after start, so that SettingsPrefs.getSourceDefine returns defines from this test's
        // server.
        ModuleProcess.loadDefines();
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void searchSpidersFindTheTitleAndTagResultsWithTheirDefine() throws Exception {
        // Each pair is a source key and the url its search result carries for the title m05. The
        // last two sites give page paths rather than ids.
        String[][] sites = {{"ahsp", "m05"}, {"lkys", "m05"}, {"rbys", "m05"}, {"yyys", "m05"}, {"subb", "/movie/m05.html"}, {"wwys", "/movie/m05.html"}};
        for (String[] site : sites) {
            String key = site[0];
            assertTrue(key, spider(key).supportsMethod("sourceSearch") && spider(key).supportsMethod("search"));
            SearchFieldEntity field = new SearchFieldEntity();
            field.setKey("山海长歌");
            // Two callbacks are awaited, a single result and a list; the value must be the match,
            // and the list must hold one entry.
            Answer<SourceSearchEntity> match = ask(SourceSearchEntity.class, 2, cb -> spider(key).loadSourceSearch(field, cb));
            assertEquals(key, site[1], match.value.getUrl());
            // The match text is the source's define name.
            assertEquals(key, SettingsPrefs.getSourceDefine(key).name, match.value.getText());
            assertEquals(key, 1, match.list.size());

            // The shorter key 山海 still finds the full title as the first result.
            Answer<MediaItemEntity> found = ask(MediaItemEntity.class, 1, cb -> spider(key).loadSearch(1, "山海", cb));
            MediaItemEntity item = found.list.get(0);
            assertEquals(key, "山海长歌", item.getName());
            assertEquals(key, site[1], item.getUrl());
            // the search screen labels each result with its source's define
            assertNotNull(key, SettingsPrefs.getSourceDefine(item.getSource()));
        }
    }

    @Test
    public void playSpidersResolveAnEpisodeToItsAddress() throws Exception {
        // akys and yyys first replace their base with a host file from a fixed outside host: that fails here, so
        // they keep the define's baseUrl
        String[][] plays = {
            {"akys", "parse|m05/1/2", null},
            {"ate", base + "/site/ate/play/m05/1/2", null},
            {"bpys", "/play/m05/1/2", null},
            {"zjsp", base + "/site/zjsp/play/m05/1/2", null},
            {"lkys", base + "/site/lkys/v3/home/play?path=|m05/1/2", "{\"user-agent\":\"okhttp/3.12.13 (lkys)\"}"},
            {"rbys", base + "/site/rbys/v3/home/play?path=|m05/1/2", "{\"user-agent\":\"okhttp/3.12.13 (rbys)\"}"},
            {"yyys", b64("{\"url\":\"m05-1-2\",\"parse_api\":\"" + base + "/jx?url=\",\"token\":\"t\"}"), null},
            {"yyys", b64("{\"parse_api_url\":\"" + base + "/site/yyys/parse?url=m05-1-2\"}"), null},
        };
        for (String[] play : plays) {
            assertTrue(play[0], spider(play[0]).supportsMethod("play"));
            MediaPlayEntity entity = play(play[0], play[1]);
            assertEquals(play[0], base + "/media/m05/1-2.m3u8", entity.getUrl());
            assertEquals(play[0], play[2], entity.getPlayHeaders());
        }
    }

    @Test
    public void jsonAppDetailsListEveryLineAndPlayTheChosenEpisode() throws Exception {
        // The first ahsp search result carries the source and url that the detail call needs.
        MediaItemEntity item = ask(MediaItemEntity.class, 1, cb -> spider("ahsp").loadSearch(1, "山海长歌", cb)).list.get(0);
        MediaDetailEntity detail = details(item);
        assertEquals("山海长歌", detail.getName());
        assertEquals("李牧", detail.getDirect());
        assertEquals(2, detail.getPlayList().size());
        // Two lines, with four and three episodes.
        assertEquals(Arrays.asList(4, 3), Arrays.asList(detail.getPlayList().get(0).getList().size(), detail.getPlayList().get(1).getList().size()));
        // The default play list is the first line's episodes.
        assertEquals(detail.getPlayList().get(0).getList().get(0).getUrl(), detail.getPlay().get(0).getUrl());

        MediaDetailEntity.PlayEntity episode = detail.getPlayList().get(1).getList().get(2);
        assertEquals("第3集", episode.getText());
        assertEquals(base + "/media/m05/2-3.m3u8", play(episode.getSource(), episode.getUrl()).getUrl());
    }

    @Test
    public void btThemeSitesFilterListAndDetailTheirTitles() throws Exception {
        for (String key : new String[] {"czzy", "subb", "wwys"}) {
            // Gets filters for category "2". The loop takes the filter of the type named 电视剧; the
            // last match wins, and teleplay stays null if there is none.
            MediaFilterEntity filter = ask(MediaFilterEntity.class, 1, cb -> ServerApi.getFilterListFromSource("2", key, cb)).value;
            String teleplay = null;
            for (MediaFilterEntity.FilterItemEntity type : filter.type) {
                teleplay = "电视剧".equals(type.name) ? type.filter : teleplay;
            }
            // Copied into an effectively final local so the lambda can capture it.
            String type = teleplay;
            List<MediaItemEntity> list = ask(MediaItemEntity.class, 1, cb -> ServerApi.fetchMediaList(key, type, "", "", "", 1, cb)).list;
            // Only the first four names, in page order, are compared.
            assertEquals(key, Arrays.asList("山海长歌", "都市微光", "樱花小镇", "迷雾侦探社"), names(list).subList(0, 4));
            assertEquals(key, "/movie/m05.html", list.get(0).getUrl());

            MediaDetailEntity detail = details(list.get(0));
            assertEquals(key, "山海长歌", detail.getName());
            assertTrue(key, detail.getType().contains("古装"));
            // The detail lists seven playable episodes.
            assertEquals(key, 7, detail.getPlay().size());
            assertEquals(key, "都市微光", detail.getLike().get(0).getName());
            // an absolute item URL; a title without a director, whose page has no 导演 row
            list.get(0).setUrl(base + "/site/" + key + "/movie/m05.html");
            assertEquals(key, "山海长歌", details(list.get(0)).getName());
            list.get(0).setUrl("/movie/m11.html");
            assertEquals(key, "欢乐大聚会", details(list.get(0)).getName());

            // getFilterModule reads the application's current source, so it is set before each
            // call.
            IApplication.getInstance().setCurrentSource(key);
            List<SeriesItemEntity> rows = ask(SeriesItemEntity.class, 1, ServerApi::getFilterModule).list;
            List<String> titles = new ArrayList<>();
            rows.forEach(row -> titles.add(row.getTitle()));
            assertEquals(key, Arrays.asList("电影", "电视剧", "动漫", "综艺"), titles);
            assertEquals(key, "星河远航", rows.get(0).getList().get(0).getName());
        }
    }

    @Test
    public void subbBuildsItsHomeRowsAndPlaysThroughThePathFix() throws Exception {
        IApplication.getInstance().setCurrentSource("subb");
        // getMovieModule needs only the callback, so the method reference fits the Consumer. value
        // holds the series rows and the other items.
        MediaSeriesEntity movies = ask(MediaSeriesEntity.class, 1, ServerApi::getMovieModule).value;
        assertEquals("热门电影", movies.series.get(0).getTitle());
        assertEquals("星河远航", movies.other.get(0).getName());
        assertEquals("热门电视剧", ask(MediaSeriesEntity.class, 1, ServerApi::getTeleplayModule).value.series.get(0).getTitle());
        // the first three of each home row
        List<String> banner = names(ask(MediaItemEntity.class, 1, ServerApi::getBanner).list);
        assertEquals(Arrays.asList("星河远航", "长街夜雨", "禁播档案", "山海长歌"), banner.subList(0, 4));
        // 追风少年 is missing from the banner, so the banner does not take every title of the rows.
        assertFalse(banner.contains("追风少年"));

        MediaItemEntity item = new MediaItemEntity();
        item.setSource("subb");
        item.setUrl("/movie/m08.html");
        MediaDetailEntity.PlayEntity episode = details(item).getPlay().get(5);
        assertEquals("第2集", episode.getText());
        assertEquals(base + "/media/m08/2-2.m3u8", play(episode.getSource(), episode.getUrl()).getUrl());
    }

    @Test
    public void callsToFixedOutsideHostsGiveTheAppNothing() throws Exception {
        // bidi searches through a fixed search engine host
        assertTrue(spider("bidi").supportsMethod("search"));
        Answer<MediaItemEntity> search = ask(MediaItemEntity.class, 1, cb -> spider("bidi").loadSearch(1, "山海长歌", cb));
        // The callback still comes exactly once, with a null list, so the app is answered rather
        // than left waiting.
        assertEquals(1, search.calls);
        assertNull(search.list);
        // wwys reads its episode page here, then resolves it through fixed resolver scripts
        assertTrue(spider("wwys").supportsMethod("play"));
        // A failed resolve leaves the value null.
        assertNull(play("wwys", "/vplay/m05-1-num-1.html"));
    }

    @Test
    @Config(shadows = PageLoadingWebView.class)
    public void freeokReadsItsPagesThroughAWebView() throws Exception {
        // freeok becomes the current source for the getBanner, getFilterModule and
        // getTeleplayModule calls below.
        IApplication.getInstance().setCurrentSource("freeok");
        MediaItemEntity slide = ask(MediaItemEntity.class, 1, ServerApi::getBanner).list.get(0);
        assertEquals("星河远航", slide.getName());
        assertEquals(base + "/img/m01.jpg", slide.getImage());
        // The image comes back as an absolute URL on the server, while the item url stays a site
        // path.
        assertEquals("/vod-detail/m01.html", slide.getUrl());

        List<SeriesItemEntity> rows = ask(SeriesItemEntity.class, 1, ServerApi::getFilterModule).list;
        assertEquals("电影", rows.get(0).getTitle());
        assertEquals(4, rows.size());
        MediaSeriesEntity teleplay = ask(MediaSeriesEntity.class, 1, ServerApi::getTeleplayModule).value;
        assertEquals("最新", teleplay.series.get(0).getTitle());
        assertEquals("热播", teleplay.series.get(1).getTitle());
        assertTrue(names(teleplay.other).contains("山海长歌"));
        assertEquals(8, teleplay.other.size());

        MediaFilterEntity filter = ask(MediaFilterEntity.class, 1, cb -> ServerApi.getFilterList("2", cb)).value;
        // Type "2" is the first type filter and 古装 is the second classify filter.
        assertEquals("2", filter.type.get(0).filter);
        assertEquals("古装", filter.classify.get(1).filter);
        assertTrue(filters(filter.area).contains("美国"));
        assertTrue(filters(filter.year).contains("2022"));
        // The area 美国 narrows the list: 迷雾侦探社 comes first and 山海长歌 is left out.
        List<MediaItemEntity> list = ask(MediaItemEntity.class, 1, cb -> ServerApi.fetchMediaList("freeok", "2", "", "美国", "", 1, cb)).list;
        assertEquals("迷雾侦探社", list.get(0).getName());
        assertFalse(names(list).contains("山海长歌"));

        MediaDetailEntity detail = details(list.get(0));
        assertEquals("迷雾侦探社", detail.getName());
        // The director text keeps its label and spacing, so it is trimmed before the compare.
        assertEquals("导演：Tom Hale", detail.getDirect().trim());
        assertEquals(Arrays.asList("线路一", "线路二"), Arrays.asList(detail.getPlayList().get(0).getText(), detail.getPlayList().get(1).getText()));
        assertEquals("/vod-play/m08-2-4.html", detail.getPlayList().get(1).getList().get(3).getUrl());
        list.get(0).setUrl("/vod-detail/m11.html");
        assertEquals("欢乐大聚会", details(list.get(0)).getName());
    }

    @Test
    public void freeokAnswersNothingWhenItsWebViewLoadsNoPage() throws Exception {
        // plain Robolectric's WebView loads nothing: the page read times out and the list comes back empty
        Answer<MediaItemEntity> answer = ask(MediaItemEntity.class, 0, cb -> ServerApi.fetchMediaList("freeok", "1", "", "", "", 1, cb));
        await(answer, 1, Duration.ofMillis(100));
        assertEquals(1, answer.calls);
        // The single callback carries a null list.
        assertNull(answer.list);
    }

    // ---- the app's joins ----

    private static ModuleSpider spider(String source) {
        // Instances are kept in ModuleSpider's static instances map, which ModuleProcess.start
        // clears before each test.
        return ModuleSpider.getInstance(source);
    }

    /** As MediaDetailsActivity opens an item: ServerApi.getMediaDetail with the item's source and url. */
    private MediaDetailEntity details(MediaItemEntity item) throws InterruptedException {
        return ask(MediaDetailEntity.class, 1, cb -> ServerApi.getMediaDetail(item.getSource(), item.getUrl(), cb)).value;
    }

    /** As MediaPlayActivity.parseAndPlay hands a spider episode over: the define's play.pathFix, then the spider. */
    private MediaPlayEntity play(String source, String url) throws InterruptedException {
        // The define is looked up by source; play and its pathFix come from it.
        SourceDefine define = SettingsPrefs.getSourceDefine(source);
        String id = SpiderFormatter.fixPath(source, define.play.pathFix, url, false);
        // The value of the one awaited callback, or null when resolving failed.
        return ask(MediaPlayEntity.class, 1, cb -> spider(source).loadPlayUrl(id, cb)).value;
    }

    private static String b64(String text) {
        // NO_WRAP keeps the encoded text on one line with no trailing newline, so it can be passed
        // as one id.
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    private static List<String> filters(List<MediaFilterEntity.FilterItemEntity> items) {
        List<String> filters = new ArrayList<>();
        items.forEach(item -> filters.add(item.filter));
        return filters;
    }

    private static List<String> names(List<MediaItemEntity> items) {
        List<String> names = new ArrayList<>();
        items.forEach(item -> names.add(item.getName()));
        return names;
    }

    /** What a callback was given, on the main thread. */
    private static final class Answer<T> extends JsonCallback<T> {
        /**
         * Counts callbacks of both kinds, so await can wait for a total. The fields are written by
         * callbacks run on the main looper and read by await between idles.
         */
        int calls;
        T value;
        List<T> list;
        /**
         * Records hasMore; no test here asserts it.
         */
        boolean more;

        Answer(Class<T> type) {
            super(RuntimeEnvironment.getApplication(), type);
        }

        @Override
        public void onResult(T data) {
            value = data;
            calls++;
        }

        @Override
        public void onListResult(List<T> data, boolean hasMore) {
            list = data;
            more = hasMore;
            calls++;
        }
    }

    private static <T> Answer<T> ask(Class<T> type, int calls, Consumer<JsonCallback<T>> call) throws InterruptedException {
        Answer<T> answer = new Answer<>(type);
        call.accept(answer);
        // A zero step runs only the tasks already due. The real sleeps in await give the
        // background network work time to post its results.
        return await(answer, calls, Duration.ZERO);
    }

    /** Runs the main looper, moving its clock by step each time, until the answer has its calls (10 s at most). */
    private static <T> Answer<T> await(Answer<T> answer, int calls, Duration step) throws InterruptedException {
        // At most 1000 rounds of 10 ms sleep, about 10 s of real time, ending early once the calls
        // have arrived. If they never arrive, the answer is returned as it stands and the asserts
        // then fail on its missing values.
        for (int i = 0; i < 1000 && answer.calls < calls; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
        return answer;
    }

    /**
     * A WebView that loads pages, which plain Robolectric's does not: loadUrl fetches the page, then reports it
     * finished; document.documentElement.outerHTML is the page as fetched (no script runs).
     */
    @Implements(WebView.class)
    public static class PageLoadingWebView extends ShadowWebView {
        @RealObject
        private WebView real;
        /**
         * Empty until a page is loaded, and set back to empty when a fetch fails.
         */
        private String page = "";

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // The base shadow's own handling of loadUrl still runs first.
            super.loadUrl(url);
            // The page is fetched on the calling thread and read as UTF-8. Any failure leaves the
            // page empty rather than throwing.
            try (InputStream in = new URL(url).openStream()) {
                page = new String(in.readAllBytes(), UTF_8);
            } catch (Exception e) {
                page = "";
            }
            WebViewClient client = getWebViewClient();
            // onPageFinished is posted, not called, so it runs after loadUrl returns, as a real
            // load would. The client is the one set before loadUrl.
            new Handler(Looper.myLooper()).post(() -> client.onPageFinished(real, url));
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Only the outerHTML script gets an answer, as a JSON-quoted string like
            // evaluateJavascript's result. Any other script gets "null".
            callback.onReceiveValue("document.documentElement.outerHTML".equals(script) ? JSONObject.quote(page) : "null");
        }
    }
}
