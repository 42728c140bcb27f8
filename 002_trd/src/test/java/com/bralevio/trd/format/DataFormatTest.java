/*
 * Checks how DataFormat converts vod_* JSON into the app's models. Each test feeds in fixed JSON
 * and reads the output back with Gson through MediaListUnion, SourceSearchUnion,
 * MediaDetailEntity, MediaPlayEntity or MediaFilterEntity. Every test builds a DataFormat from a
 * define string and asserts field values. The cases cover search paging, exact-name matching, line
 * sorting and renaming, adapter URL prefixes, header parsing, and filter and category mapping.
 * Some cases check the result on bad input: a null match, a null play result, or an empty filter
 * string.
 */
package com.bralevio.trd.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callevex.tvseries.model.MediaDetailEntity;
import com.callevex.tvseries.model.MediaFilterEntity;
import com.callevex.tvseries.model.MediaListUnion;
import com.callevex.tvseries.model.MediaPlayEntity;
import com.callevex.tvseries.model.SourceSearchUnion;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The module's vod_* conversions, read back through the app's own models as the app reads them. */
@RunWith(RobolectricTestRunner.class)
public class DataFormatTest {
    /**
     * The define used by most tests. Its search pageCount of 2 and its detailFind.playSortBy of
     * "量子" are the values the paging and line-order expectations below line up with.
     */
    private static final String DEFINE = "{\"source\":\"vodx\",\"name\":\"VodX\",\"baseUrl\":\"http://127.0.0.1:1\","
            + "\"search\":{\"pageCount\":2},\"detailFind\":{\"playSortBy\":\"量子\"}}";
    /**
     * Two items, and only one of them is named exactly "山海"; the item count equals the pageCount
     * of 2.
     */
    private static final String LIST = "{\"list\":[{\"vod_id\":\"11\",\"vod_name\":\"山海\",\"vod_pic\":\"p1\",\"vod_remarks\":\"更新至3集\"},"
            + "{\"vod_id\":\"12\",\"vod_name\":\"山海 第二季\",\"vod_pic\":\"p2\",\"vod_remarks\":\"完结\"}]}";
    private final Gson gson = new Gson();

    @Test
    public void mediaSearchMapsItemsAndReportsMoreWhenThePageIsFull() {
        MediaListUnion union = gson.fromJson(new DataFormat(DEFINE).mediaSearch(LIST), MediaListUnion.class);
        assertEquals(2, union.getList().size());
        assertEquals("山海", union.getList().get(0).getName());
        // The vod_id is expected in the url field and vod_remarks in state.
        assertEquals("11", union.getList().get(0).getUrl());
        assertEquals("更新至3集", union.getList().get(0).getState());
        // source comes from the define's "vodx", not from the item.
        assertEquals("vodx", union.getList().get(1).getSource());
        // A page of 2 items with a pageCount of 2 is expected to report more pages.
        assertTrue(union.isHasMore());
    }

    @Test
    public void sourceSearchKeepsExactNamesOnlyAndNeverReturnsNull() {
        SourceSearchUnion union = gson.fromJson(new DataFormat(DEFINE).sourceSearch("山海", LIST), SourceSearchUnion.class);
        // Only the exact name survives; "山海 第二季" is dropped.
        assertEquals(1, union.getMatchList().size());
        assertEquals("11", union.getMatchEntity().getUrl());
        // The match text is the define's display name "VodX", not the item name.
        assertEquals("VodX", union.getMatchEntity().getText());

        // Unparsable vod data still gives JSON that Gson reads into an object, and its match
        // entity is null.
        SourceSearchUnion none = gson.fromJson(new DataFormat(DEFINE).sourceSearch("山海", "not json"), SourceSearchUnion.class);
        assertNull(none.getMatchEntity());
    }

    @Test
    public void detailsSortsThePreferredLineFirstAndNumbersLatinTitles() {
        // The data separates lines and their episode groups with "$$$", episodes with "#", and
        // each episode's title and url with "$". Line "abc" has 2 episodes and "量子资源" has 1.
        String detail = "{\"list\":[{\"vod_id\":\"11\",\"vod_name\":\"山海赞助\",\"vod_pic\":\"p\",\"type_name\":\"剧集\","
                + "\"vod_play_from\":\"abc$$$量子资源\","
                + "\"vod_play_url\":\"第1集$http://a/1.m3u8#第2集$http://a/2.m3u8$$$第1集$http://b/1.m3u8\"}]}";
        MediaDetailEntity entity = gson.fromJson(new DataFormat(DEFINE).details("", detail), MediaDetailEntity.class);
        // The expected name drops the "赞助" ending of vod_name.
        assertEquals("山海", entity.getName());
        // The second line, which contains the playSortBy text "量子", is expected first.
        assertEquals("量子资源", entity.getPlayList().get(0).getText());
        // The Latin-titled "abc" line moves to second place and is renamed "线路1", keeping its 2
        // episodes.
        assertEquals("线路1", entity.getPlayList().get(1).getText());
        assertEquals(2, entity.getPlayList().get(1).getList().size());
        // The play list follows the sorted line order, so its first entry is the "量子资源" episode.
        assertEquals("http://b/1.m3u8", entity.getPlay().get(0).getUrl());
        assertEquals("vodx", entity.getPlay().get(0).getSource());
    }

    @Test
    public void detailsWithAnAdapterPrefixesUrlsWithTheirLine() {
        // This define has no pageCount and no playSortBy, only the two adapter flags.
        String define = "{\"source\":\"vodx\",\"spiderAdapter\":{\"url_with_flag\":true,\"line_with_number\":true}}";
        String detail = "{\"list\":[{\"vod_id\":\"11\",\"vod_name\":\"山海\",\"vod_play_from\":\"量子\",\"vod_play_url\":\"第1集$http://b/1.m3u8\"}]}";
        MediaDetailEntity entity = gson.fromJson(new DataFormat(define).details("", detail), MediaDetailEntity.class);
        // With line_with_number, even the Chinese line title "量子" is renamed.
        assertEquals("线路1", entity.getPlayList().get(0).getText());
        // With url_with_flag, each URL is prefixed with the original line title and "#".
        assertEquals("量子#http://b/1.m3u8", entity.getPlay().get(0).getUrl());
    }

    @Test
    public void playTurnsObjectAndQueryHeadersIntoPlayHeaders() {
        DataFormat format = new DataFormat(DEFINE);
        MediaPlayEntity object = gson.fromJson(format.play("{\"url\":\"http://v/1.m3u8\",\"type\":\"LOCAL\",\"header\":{\"Referer\":\"http://r/\"}}"), MediaPlayEntity.class);
        assertEquals("http://v/1.m3u8", object.getUrl());
        assertEquals("LOCAL", object.getType());
        // An object header is turned into a JSON string stored in playHeaders.
        assertEquals("http://r/", JsonParser.parseString(object.getPlayHeaders()).getAsJsonObject().get("Referer").getAsString());

        // A query-style header splits pairs on "&" and each pair at its first "=", so "Cookie=a=b"
        // keeps the value "a=b".
        MediaPlayEntity query = gson.fromJson(format.play("{\"url\":\"u\",\"header\":\"User-Agent=ua&Cookie=a=b\"}"), MediaPlayEntity.class);
        JsonObject headers = JsonParser.parseString(query.getPlayHeaders()).getAsJsonObject();
        assertEquals("ua", headers.get("User-Agent").getAsString());
        assertEquals("a=b", headers.get("Cookie").getAsString());

        // A pair without "=" makes play return null for the whole result.
        assertNull(format.play("{\"url\":\"u\",\"header\":\"a=1&broken\"}"));
        // For the "bidi" source, no headers are kept even when some are given.
        assertNull(gson.fromJson(new DataFormat("{\"source\":\"bidi\"}").play("{\"url\":\"u\",\"header\":{\"a\":\"1\"}}"), MediaPlayEntity.class).getPlayHeaders());
    }

    @Test
    public void filtersSortValuesByAdapterKeysAndMapCategoryIds() {
        // Four categories with type_ids 1, 7, 8 and 9. Only type "1" has filters, under the keys
        // class, area, year, by and lang.
        String filter = "{\"class\":[{\"type_id\":\"1\",\"type_name\":\"电影\"},{\"type_id\":\"7\",\"type_name\":\"纪录片\"},"
                + "{\"type_id\":\"8\",\"type_name\":\"直播\"},{\"type_id\":\"9\",\"type_name\":\"短剧\"}],"
                + "\"filters\":{\"1\":[{\"key\":\"class\",\"value\":[{\"n\":\"全部\",\"v\":\"\"},{\"n\":\"喜剧\",\"v\":\"喜剧\"}]},"
                + "{\"key\":\"area\",\"value\":[{\"n\":\"大陆\",\"v\":\"大陆\"}]},{\"key\":\"year\",\"value\":[{\"n\":\"2024\",\"v\":\"2024\"}]},"
                + "{\"key\":\"by\",\"value\":[{\"n\":\"时间\",\"v\":\"time\"}]},{\"key\":\"lang\",\"value\":[{\"n\":\"国语\",\"v\":\"国语\"}]}]}}";
        DataFormat format = new DataFormat(DEFINE);

        MediaFilterEntity list = gson.fromJson(format.filterList("1", "1", filter), MediaFilterEntity.class);
        assertEquals("1", list.getType().get(0).getFilter());
        // Both class values are kept, including "全部" with its empty value.
        assertEquals(2, list.getClassify().size());
        assertEquals("大陆", list.getArea().get(0).getFilter());
        assertEquals("2024", list.getYear().get(0).getName());
        // The "by" key fills the sort list, which is read here as a field.
        assertEquals("time", list.sort.get(0).getFilter());
        // Changing the second argument to "2" gives an empty string instead of JSON.
        assertEquals("", format.filterList("1", "2", filter));

        JsonObject type = JsonParser.parseString(format.filterType(filter)).getAsJsonObject();
        MediaFilterEntity.FilterItemEntity[] items = gson.fromJson(type.get("type"), MediaFilterEntity.FilterItemEntity[].class);
        // The expected ids are "99", "1", "5" and "7", not the input type_ids 1, 7, 8 and 9, so
        // ids are remapped rather than copied.
        assertEquals(4, items.length);
        assertEquals("99", items[0].getId());
        assertEquals("1", items[1].getId());
        assertEquals("5", items[2].getId());
        assertEquals("7", items[3].getId());
        // filters is expected as a non-empty string value rather than as a JSON object.
        assertFalse(type.get("filters").getAsString().isEmpty());
    }
}
