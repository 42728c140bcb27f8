/*
 * Holds one source definition as plain data: string settings such as base URL, jar, parse, player
 * and spider API, plus nested groups for filter, search, search-result extraction, detail, detail
 * extraction and play. The nested groups are created with the object, so a definition made by its
 * no-argument constructor never starts with them null, though the setters can still replace them
 * with anything, null included. Gson annotations on SearchEntity let two spellings of a key fill
 * the same field. getSpiderAdapter is the one method with logic: when no adapter was set it hands
 * back a fresh default SpiderAdapter instead of null.
 */
package com.callevex.tvseries.model;

import com.google.gson.annotations.SerializedName;

public class SourceDefine {
    public String baseUrl;
    public String extra;
    public String jar;
    public String name;
    public String parse;
    public String player;
    public String source;
    public String sourceType;
    public String spiderApi;
    // 以下内容为播放网站源的属性
    public FilterEntity filter = new FilterEntity();
    public SearchEntity search = new SearchEntity();
    public SearchFindEntity searchFind = new SearchFindEntity();
    public DetailEntity detail = new DetailEntity();
    public DetailFindEntity detailFind = new DetailFindEntity();
    public PlayEntity play = new PlayEntity();
    /**
     * checked starts true and needLogin starts false, so a definition that never sets them is
     * checked and does not need login.
     */
    public boolean checked = true;
    public boolean needLogin;
    public String spiderInitVersion;
    public boolean spiderWithServer;
    /**
     * Null unless set; getSpiderAdapter covers that case, so read it through that method rather
     * than directly.
     */
    public SpiderAdapter spiderAdapter;

    public String getBaseUrl() {
        return baseUrl;
    }

    public DetailEntity getDetail() {
        return detail;
    }

    public DetailFindEntity getDetailFind() {
        return detailFind;
    }

    public String getExtra() {
        return extra;
    }

    public FilterEntity getFilter() {
        return filter;
    }

    public String getJar() {
        return jar;
    }

    public String getName() {
        return name;
    }

    public String getParse() {
        return parse;
    }

    public PlayEntity getPlay() {
        return play;
    }

    public String getPlayer() {
        return player;
    }

    public SearchEntity getSearch() {
        return search;
    }

    public SearchFindEntity getSearchFind() {
        return searchFind;
    }

    public String getSource() {
        return source;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getSpiderApi() {
        return spiderApi;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDetail(DetailEntity detail) {
        this.detail = detail;
    }

    public void setDetailFind(DetailFindEntity detailFind) {
        this.detailFind = detailFind;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFilter(FilterEntity filter) {
        this.filter = filter;
    }

    public void setJar(String jar) {
        this.jar = jar;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setParse(String parse) {
        this.parse = parse;
    }

    public void setPlay(PlayEntity play) {
        this.play = play;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    public void setSearch(SearchEntity search) {
        this.search = search;
    }

    public void setSearchFind(SearchFindEntity searchFind) {
        this.searchFind = searchFind;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setSpiderApi(String spiderApi) {
        this.spiderApi = spiderApi;
    }

    /**
     * The adapter sent with the definition, or a local one with the usual vod_* keys when none is
     * sent (localDefault true).
     */
    public SpiderAdapter getSpiderAdapter() {
        // A set adapter is returned as is, the same instance on every call.
        if (spiderAdapter != null) {
            return spiderAdapter;
        }
        // The fallback is built anew on each call and never stored in spiderAdapter, so edits made
        // to it are lost and two calls return different objects; its other fields keep the class
        // defaults, for example filter keys class, area, year and by.
        SpiderAdapter local = new SpiderAdapter();
        local.localDefault = true;
        return local;
    }

    /**
     * How a generic vod_* source maps onto the app: filter keys, category ids, page size and line
     * handling.
     */
    public static class SpiderAdapter {
        /**
         * getSpiderAdapter sets this true on its fallback; otherwise it starts false.
         */
        public boolean localDefault;
        /**
         * Default key names for the four filter kinds, each of which adapter data can override:
         * classify maps to "class", area to "area", year to "year" and sort to "by".
         */
        public String filter_classify_key = "class";
        public String filter_area_key = "area";
        public String filter_year_key = "year";
        public String filter_sort_key = "by";
        /**
         * Category ids default to "1" movie, "2" teleplay, "4" cartoon and "3" fun, so the
         * declaration order is not the numeric order.
         */
        public String type_movie_id = "1";
        public String type_teleplay_id = "2";
        public String type_cartoon_id = "4";
        public String type_fun_id = "3";
        /**
         * Page size starts at 0, both line flags at false, and the play sort and title filter at
         * empty strings rather than null.
         */
        public int list_page_size;
        public boolean url_with_flag;
        public boolean line_with_number;
        public String play_sort_by = "";
        public String play_title_filter = "";
    }

    /**
     * withTrd starts false and pathFix starts empty rather than null.
     */
    public static class DetailEntity {
        public boolean withTrd;
        public String pathFix = "";
    }

    /**
     * Both flags start false.
     */
    public static class DetailExtendEntity {
        public boolean urlWithFlag;
        public boolean lineWithNumber;
    }

    /**
     * extend has no default and stays null when not set, unlike the two empty-string settings
     * beside it.
     */
    public static class DetailFindEntity {
        public String extend;
        public String playSortBy = "";
        public String titleFilter = "";
    }

    /**
     * trdExt starts empty rather than null.
     */
    public static class ExtraEntity {
        public String trdExt = "";
    }

    /**
     * hasHomeFilter starts false.
     */
    public static class FilterEntity {
        public boolean hasHomeFilter;
    }

    /**
     * pathFix starts empty rather than null.
     */
    public static class PlayEntity {
        public String pathFix = "";
    }

    /**
     * Declares no defaults, unlike the other groups, so every field starts null, 0 or false;
     * enable, pageCount and the other flags must come from the data.
     */
    public static class SearchEntity {
        public boolean enable;
        /**
         * Gson reads this from either "keywrod" or "keyword" and writes it back under "keywrod",
         * while the accessors use the name keyword.
         */
        @SerializedName(value = "keywrod", alternate = {"keyword"})
        public String keyword;
        public String method;
        public int pageCount;
        public boolean pinyinSearch;
        public String url;
        public String url2;
        public String withHeaders;
        /**
         * Gson reads this from either "withParmas" or "withParams" and writes it back under
         * "withParmas".
         */
        @SerializedName(value = "withParmas", alternate = {"withParams"})
        public String withParams;
        public boolean withTrd;

        public String getKeyword() {
            return keyword;
        }

        public String getMethod() {
            return method;
        }

        public int getPageCount() {
            return pageCount;
        }

        public String getUrl() {
            return url;
        }

        public String getUrl2() {
            return url2;
        }

        public String getWithHeaders() {
            return withHeaders;
        }

        public String getWithParams() {
            return withParams;
        }

        public boolean isEnable() {
            return enable;
        }

        public boolean isPinyinSearch() {
            return pinyinSearch;
        }

        public boolean isWithTrd() {
            return withTrd;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public void setPinyinSearch(boolean pinyinSearch) {
            this.pinyinSearch = pinyinSearch;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUrl2(String url2) {
            this.url2 = url2;
        }

        public void setWithHeaders(String withHeaders) {
            this.withHeaders = withHeaders;
        }

        public void setWithParams(String withParams) {
            this.withParams = withParams;
        }

        public void setWithTrd(boolean withTrd) {
            this.withTrd = withTrd;
        }
    }

    /**
     * Six string settings, all null until set, exposed through plain getter and setter pairs.
     */
    public static class SearchFindEntity {
        public String actor;
        public String image;
        public String item;
        public String state;
        public String text;
        public String url;

        public String getActor() {
            return actor;
        }

        public String getImage() {
            return image;
        }

        public String getItem() {
            return item;
        }

        public String getState() {
            return state;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        public void setActor(String actor) {
            this.actor = actor;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
