/*
 * Converts raw JSON responses from one configured media source into the app's own entity JSON for
 * categories, filters, lists, search results, details and play data. The constructor parses the
 * source definition once, and the other methods all read it, so they depend on that parse having
 * succeeded. For sources whose name contains ".py" or ".js", filterKey, filterType and filterList
 * first reflectively call a same-named method on a spider class derived from that name. They fall
 * back to the built-in conversion when that call fails or returns nothing. Most conversions catch
 * their own exceptions and then return an empty string or null.
 */
package com.bralevio.trd.format;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.callevex.tvseries.model.CatEntitys;
import com.callevex.tvseries.model.MediaDetailEntity;
import com.callevex.tvseries.model.MediaFilterEntity;
import com.callevex.tvseries.model.MediaItemEntity;
import com.callevex.tvseries.model.MediaListUnion;
import com.bralevio.trd.model.MediaPlayEntity;
import com.bralevio.trd.model.MediaTypeEntity;
import com.callevex.tvseries.model.SourceDefine;
import com.callevex.tvseries.model.SourceSearchEntity;
import com.callevex.tvseries.model.SourceSearchUnion;
import com.bralevio.trd.util.StringUtil;
import com.bralevio.trd.util.Util;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DataFormat {

    /**
     * Parsed source definition; stays null when the constructor gets empty input or input that
     * fails to parse.
     */
    private SourceDefine sourceDefine;


    public DataFormat(String _sourceDefine){
        try {
            // Empty input skips parsing and any parse exception is swallowed, so in both cases
            // sourceDefine stays null.
            if(!TextUtils.isEmpty(_sourceDefine)){
                sourceDefine = new Gson().fromJson(_sourceDefine,SourceDefine.class);
            }
        }catch (Exception e){

        }
    }
    /**
     * Maps a script source name to a class name, e.g. "abc.py" becomes "com.bralevio.trd.spider.py.ABC"
     * and "abc" becomes "com.bralevio.trd.spider.ABC".
     */
    private String className(){
        // Both suffixes are stripped before upper-casing, so "abc.js" gives the class name "ABC".
        String cls = sourceDefine.source.replace(".py","").replace(".js","").toUpperCase();
        String pkg = "";
        if (sourceDefine.source.contains(".py")){
            pkg = "py";
        }
        // If a name contains both suffixes, this later check wins and the class is looked up in
        // the js package.
        if (sourceDefine.source.contains(".js")){
            pkg = "js";
        }
        String _pkg = "com.bralevio.trd.spider";
        if(!TextUtils.isEmpty(pkg)){
            _pkg = _pkg + "." + pkg;
        }
        return _pkg + "." + cls;
    }

    public String pathFix(String urlRegex,String path,boolean toAll){
        try{
            // An empty pattern means no conversion is configured, so the path is returned as
            // given.
            if(TextUtils.isEmpty(urlRegex)) return path;
            if(toAll && urlRegex.contains("startWith:base")){
                path = path.replace(sourceDefine.baseUrl,"");
                if(path.startsWith("/")){
                    return sourceDefine.baseUrl + path;
                }else {
                    return sourceDefine.baseUrl + "/" + path;
                }
            }
            // The marks are the literal text before "(" and after ")". A pattern without "(" makes
            // substring throw, and the catch then returns the path unchanged. A pattern that
            // starts with "(" or ends with ")" yields an empty mark, which every path contains.
            String mark1 = urlRegex.substring(0,urlRegex.indexOf("("));
            String mark2 = urlRegex.substring(urlRegex.indexOf(")") + 1);
            String[] marks = {mark1,mark2};
            // hasFull stays true only when the path contains neither mark, that is, when it is a
            // bare value rather than a URL built from the pattern.
            boolean hasFull = true;
            for (String s : marks) {
                if (path.contains(s)) {
                    hasFull = false;
                    break;
                }
            }
            if(toAll){
                if(!hasFull){
                    return StringUtil.subUrlString(path,urlRegex);
                }
            }else{
                if(hasFull){
                    return urlRegex.replace("(.*?)",path);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 处理分类定义
     * @param filter
     * @return
     */
    public String filterKey(String filter){
        // Script sources are asked first. A missing class, a missing method or an empty answer
        // falls through to the adapter keys below.
        if(sourceDefine.source.contains(".py") || sourceDefine.source.contains(".js")){
            String content = "";
            try {
                // The spider class needs a public no-argument constructor and a public method with
                // this name that takes one String; any reflection failure leaves content empty.
                Class clazz = Class.forName(className());
                Object obj = clazz.newInstance();
                Method method = obj.getClass().getMethod("filterKey", String.class);
                method.setAccessible(true);
                content = (String)method.invoke(obj,filter);
            }catch (Exception e) {
            }


            if(!TextUtils.isEmpty(content)){
                return content;
            }
        }

        String result = "";
        // Only the names classify, area, year and sort map to adapter keys; any other name returns
        // an empty string.
        if("classify".equals(filter)){
            result = sourceDefine.getSpiderAdapter().filter_classify_key;
        }else if ("area".equals(filter)){
            result = sourceDefine.getSpiderAdapter().filter_area_key;
        }else if ("year".equals(filter)){
            result = sourceDefine.getSpiderAdapter().filter_year_key;
        }else if("sort".equals(filter)){
            result = sourceDefine.getSpiderAdapter().filter_sort_key;
        }

        return result;
    }

    /**
     * 处理分类内容
     * @param filter
     * @return
     */
    public String filterType(String filter){
        String result = "";
        try{

            if(sourceDefine.source.contains(".py") || sourceDefine.source.contains(".js")){
                String content = "";
                try {
                    Class clazz = Class.forName(className());
                    Object obj = clazz.newInstance();
                    Method method = obj.getClass().getMethod("filterType", String.class);
                    method.setAccessible(true);
                    content = (String)method.invoke(obj,filter);
                }catch (Exception e){
                }

                if(!TextUtils.isEmpty(content)){
                    return content;
                }
            }


            // The input is the category JSON, with a class list and a filters map; a missing class
            // list throws, and the method then returns an empty string.
            CatEntitys.FilterEntity catFilterEntity = new Gson().fromJson(filter, CatEntitys.FilterEntity.class);
            MediaTypeEntity filterEntity = new MediaTypeEntity();
            List<MediaFilterEntity.FilterItemEntity> filters = new ArrayList<>();

            // A fixed first entry with id "99" and filter "filter" always precedes the parsed
            // categories.
            MediaFilterEntity.FilterItemEntity filterItemEntity = new MediaFilterEntity.FilterItemEntity();
            filterItemEntity.setId("99");
            filterItemEntity.setFilter("filter");
            filterItemEntity.setName("推荐");
            filters.add(filterItemEntity);


            // Categories that match the adapter's movie, teleplay, cartoon and fun type ids get
            // the fixed ids 1 to 4. Every other category takes the next id from 5 up in input
            // order, e.g. two unmatched categories become 5 and 6.
            int nextId = 5;
            for (CatEntitys.FilterEntity.ClassEntity cu : catFilterEntity.classX) {

                MediaFilterEntity.FilterItemEntity filterItemEntity1 = new MediaFilterEntity.FilterItemEntity();

                 String typeName = cu.type_name;
                String typeId = cu.type_id;

                filterItemEntity1.setName(typeName);
                filterItemEntity1.setFilter(typeId);

                //这里做一下判断，用默认定义的 分类即可
                if(typeId.equals(sourceDefine.getSpiderAdapter().type_movie_id)){
                    filterItemEntity1.setId("1");
                }else if(typeId.equals(sourceDefine.getSpiderAdapter().type_teleplay_id)){
                    filterItemEntity1.setId("2");
                }else if(typeId.equals(sourceDefine.getSpiderAdapter().type_cartoon_id)){
                    filterItemEntity1.setId("3");
                }else if(typeId.equals(sourceDefine.getSpiderAdapter().type_fun_id)){
                    filterItemEntity1.setId("4");
                }else{
                    filterItemEntity1.setId(nextId+"");
                    nextId++;
                }


                // Categories whose name contains "直播" are left out. An unmatched one has already
                // used up a sequential id, so the ids kept after it skip that number.
                if(typeName.indexOf("直播") == -1){
                    filters.add(filterItemEntity1);
                }
            }

            filterEntity.type = filters;
            // The filters map is stored as a JSON string inside the result rather than as a nested
            // object.
            filterEntity.filters = new Gson().toJson(catFilterEntity.filters);
            result = new Gson().toJson(filterEntity);
        }catch (Exception e){
        }
        return result;
    }

    public String filterList(String type,String title,String filter){
        String result = "";
        try{

            if(sourceDefine.source.contains(".py") || sourceDefine.source.contains(".js")){
                String content = "";
                try {
                    Class clazz = Class.forName(className());
                    Object obj = clazz.newInstance();
                    Method method = obj.getClass().getMethod("filterList", new Class[]{String.class,String.class,String.class});
                    method.setAccessible(true);
                    content = (String)method.invoke(obj,type,title,filter);
                }catch (Exception e){
                }

                if(!TextUtils.isEmpty(content)){
                    return content;
                }
            }


            CatEntitys.FilterEntity catFilterEntity = new Gson().fromJson(filter, CatEntitys.FilterEntity.class);
            MediaFilterEntity filterEntity = new MediaFilterEntity();
            // The type list always holds exactly one entry, built from "全部" and the category
            // title.
            MediaFilterEntity.FilterItemEntity allTypeItemEntity = new MediaFilterEntity.FilterItemEntity("全部",title);
            List<MediaFilterEntity.FilterItemEntity> allTypeArrayList = new ArrayList<>();
            allTypeArrayList.add(allTypeItemEntity);
            filterEntity.type = allTypeArrayList;
            List<MediaFilterEntity.FilterItemEntity> classify = new ArrayList<>();
            List<MediaFilterEntity.FilterItemEntity> area = new ArrayList<>();
            List<MediaFilterEntity.FilterItemEntity> year = new ArrayList<>();
            List<MediaFilterEntity.FilterItemEntity> sort = new ArrayList<>();

            // The filters map is keyed by category title. An unknown title gives null, the loop
            // throws, and the outer catch returns an empty string.
            List<CatEntitys.FilterEntity.FilterMapEntity> filterMaps = catFilterEntity.filters.get(title);
            for (CatEntitys.FilterEntity.FilterMapEntity  filterMapEntity : filterMaps) {

                for (CatEntitys.FilterEntity.FilterMapEntity.ValueEntity v : filterMapEntity.value) {
                    MediaFilterEntity.FilterItemEntity filterItemEntity = new MediaFilterEntity.FilterItemEntity(v.n, v.v);
                    // Each value goes to the list whose adapter key equals its group key, and
                    // groups that match none of the four keys are ignored. If two adapter keys are
                    // equal, the earlier branch takes the values.
                    if(filterMapEntity.key.equals(sourceDefine.getSpiderAdapter().filter_classify_key)){
                        classify.add(filterItemEntity);
                    }else if(filterMapEntity.key.equals(sourceDefine.getSpiderAdapter().filter_area_key)){
                        area.add(filterItemEntity);
                    }else if(filterMapEntity.key.equals(sourceDefine.getSpiderAdapter().filter_year_key)){
                        year.add(filterItemEntity);
                    }else if(filterMapEntity.key.equals(sourceDefine.getSpiderAdapter().filter_sort_key)){
                        sort.add(filterItemEntity);
                    }
                }
            }


            filterEntity.classify = classify;
            filterEntity.area = area;
            filterEntity.year = year;
            filterEntity.sort = sort;

            result = new Gson().toJson(filterEntity);
        }catch (Exception e){
        }
        return result;
    }

    public String mediaSearch(String data_str) {
        String result = "";
        try {

            CatEntitys.SearchEntity mSearchEntity = new Gson().fromJson(data_str, CatEntitys.SearchEntity.class);
            List<MediaItemEntity> mMediaItemList = new ArrayList<>();
            MediaItemEntity mediaItemEntity;

            for (CatEntitys.SearchEntity.ListEntity dataListEntity : mSearchEntity.list) {

                mediaItemEntity = new MediaItemEntity();
                mediaItemEntity.setName(dataListEntity.vod_name);
                // The vod id is stored as the item's url, and later detail calls receive it in
                // that field.
                mediaItemEntity.setUrl(dataListEntity.vod_id);
                mediaItemEntity.setImage(dataListEntity.vod_pic);
                mediaItemEntity.setState(dataListEntity.vod_remarks);
                mediaItemEntity.setSource(this.sourceDefine.source);
                mMediaItemList.add(mediaItemEntity);
            }

            // The flag is true when the page is at least the search page count, e.g. 20 results
            // with a page count of 20 gives true and 19 gives false.
            MediaListUnion mediaListUnion = new MediaListUnion(mMediaItemList, mMediaItemList.size() >= this.sourceDefine.search.pageCount);
            result = new Gson().toJson(mediaListUnion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public String sourceSearch(String media_name, String data_str) {
        String result = null;
        // Starts from an empty union, so no matches or a parse failure still serialise to JSON
        // instead of returning null.
        SourceSearchUnion sourceSearchUnion = new SourceSearchUnion();
        try {

            CatEntitys.SearchEntity mSearchEntity = new Gson().fromJson(data_str, CatEntitys.SearchEntity.class);
            List<SourceSearchEntity> searchList = new ArrayList<>();
            SourceSearchEntity searchEntity;

            for (CatEntitys.SearchEntity.ListEntity dataListEntity : mSearchEntity.list) {

                searchEntity = new SourceSearchEntity();
                searchEntity.setName(dataListEntity.vod_name);
                searchEntity.setUrl(dataListEntity.vod_id);
                searchEntity.setImage(dataListEntity.vod_pic);
                searchEntity.setText(this.sourceDefine.name);
                searchEntity.setSource(this.sourceDefine.source);
                String vod_name = dataListEntity.vod_name;
                // One named source accepts any result whose name contains the searched name. Every
                // other source needs an exact match, so "Abc 2" does not match "Abc" there.
                if("ikbot".equals(sourceDefine.source)){
                    if(vod_name.contains(media_name)){
                        searchList.add(searchEntity);
                    }
                } else{
                    if(media_name.equals(vod_name)){
                        searchList.add(searchEntity);
                    }
                }
            }


            if(searchList.size() > 0){
                // The first match is passed separately, together with the full list of matches.
                sourceSearchUnion = new SourceSearchUnion(searchList.get(0),searchList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        result = new Gson().toJson(sourceSearchUnion);
        return result;
    }








    public String list(String data_str) {
        String result = null;
        try {
            CatEntitys.DataListEntity catDataList = new Gson().fromJson(data_str, CatEntitys.DataListEntity.class);

            List<MediaItemEntity> dataList = new ArrayList<>();
            MediaItemEntity mediaItemEntity;
            for (CatEntitys.DataListEntity.ListEntity dataListEntity : catDataList.list) {
                mediaItemEntity = new MediaItemEntity();
                mediaItemEntity.setName(dataListEntity.vod_name);
                mediaItemEntity.setUrl(dataListEntity.vod_id);
                mediaItemEntity.setImage(dataListEntity.vod_pic);
                mediaItemEntity.setState(dataListEntity.vod_remarks);
                mediaItemEntity.setActor(dataListEntity.vod_actor);
                mediaItemEntity.setDirect(dataListEntity.vod_direct);
                mediaItemEntity.setYear(dataListEntity.vod_year);
                mediaItemEntity.setScore(dataListEntity.vod_score);
                mediaItemEntity.setSource(this.sourceDefine.source);
                dataList.add(mediaItemEntity);
            }

            // The page size defaults to 30 unless the adapter sets a non-zero value. A full page,
            // e.g. 30 items of 30, sets the union's flag to true.
            int list_page_size = 30;

            if(sourceDefine != null &&
                    sourceDefine.getSpiderAdapter() != null &&
                    sourceDefine.getSpiderAdapter().list_page_size != 0){
                list_page_size = sourceDefine.getSpiderAdapter().list_page_size;
            }

            MediaListUnion mediaListUnion = new MediaListUnion(dataList, dataList.size() >= list_page_size);
            result = new Gson().toJson(mediaListUnion);
        } catch (Exception e) {

        }

        return result;
    }

    public String details(String data_str){
        // An empty play URL keeps the item's own vod id as the detail url.
        return details("",data_str);
    }
    public String details(String playUrl,String data_str) {
        String result = null;
        try {
            CatEntitys.DetailEntity mediaDetailEntity = new Gson().fromJson(data_str, CatEntitys.DetailEntity.class);
            // Only the first item of the response is used; an empty list throws, and the method
            // returns null.
            CatEntitys.DetailEntity.ListEntity dataItem = mediaDetailEntity.list.get(0);
            MediaDetailEntity mMediaDeatilsEntity = new MediaDetailEntity();

            mMediaDeatilsEntity.setSource(sourceDefine.source);
            mMediaDeatilsEntity.setName(replaceWithContent(dataItem.vod_name));
            mMediaDeatilsEntity.setUrl(dataItem.vod_id);

            // A non-empty playUrl replaces the vod id as the detail url.
            if(!TextUtils.isEmpty(playUrl)){
                mMediaDeatilsEntity.setUrl(playUrl);
            }


            mMediaDeatilsEntity.setImage(dataItem.vod_pic);

            String imageErr = "http://image.example/x";



            // When the type name contains any phrase that replaceWithContent strips, the poster is
            // swapped for the fixed fallback image URL.
            if(hasContent(dataItem.type_name)){
                mMediaDeatilsEntity.setImage(imageErr);
            }




            mMediaDeatilsEntity.setYear(dataItem.vod_year);
            mMediaDeatilsEntity.setArea(dataItem.vod_area);

            mMediaDeatilsEntity.setState(dataItem.vod_remarks);
            mMediaDeatilsEntity.setActor(dataItem.vod_actor);
            mMediaDeatilsEntity.setDirect(dataItem.vod_director);

            mMediaDeatilsEntity.setDesc(replaceWithContent(dataItem.vod_content));

            List<MediaDetailEntity.PlayListEntity> playList = new ArrayList<>();
            // vod_play_from and vod_play_url hold parallel groups separated by "$$$", so name i
            // labels URL group i. Within a group, episodes are separated by "#" and each has the
            // form "name$url". The phrase filter runs over the URL string before it is split.
            String[] sourceNames = dataItem.vod_play_from.split("\\$\\$\\$");
            String[] playUrlGroups = replaceWithContent(dataItem.vod_play_url).split("\\$\\$\\$");

            // The loop runs over the URL groups, so each needs a matching name. If there are fewer
            // names than groups, indexing throws and the method returns null.
            for (int i = 0; i < playUrlGroups.length; i++) {
                String title = sourceNames[i];
                String playUrlGroup = playUrlGroups[i];
                String[] episodes = playUrlGroup.split("#");
                List<MediaDetailEntity.PlayEntity> lines = new ArrayList<>();

                boolean lineWithNumber = false;
                for (int y = 0; y < episodes.length; y++) {
                    String[] parts = episodes[y].split("\\$");
                    if(parts.length == 1 && episodes[y].contains("http")){//这里处理是只有一个链接的 然后要切分
                        parts = episodes[y].split("(?=http)");
                    }
                    MediaDetailEntity.PlayEntity line = new MediaDetailEntity.PlayEntity();
                    // A missing part defaults to empty text or an empty url.
                    line.setText(parts.length>0?parts[0]:"");
                    String url = parts.length>1?parts[1]:"";

                    boolean urlWithFlag = false;//这个url要不要拼接上 标签
                    String _flag = title;

                    // A non-default adapter supplies both options. Without one, an extend JSON on
                    // detailFind supplies them, and with neither both stay false. lineWithNumber
                    // keeps the value set for the group's last episode and is used for the group
                    // title below.
                    if(sourceDefine.getSpiderAdapter() != null && !sourceDefine.getSpiderAdapter().localDefault){
                        urlWithFlag = sourceDefine.getSpiderAdapter().url_with_flag;//这个url要不要拼接上 标签
                        lineWithNumber = sourceDefine.getSpiderAdapter().line_with_number;
                    }else if(sourceDefine.detailFind != null){
                        if(!TextUtils.isEmpty(sourceDefine.detailFind.extend)){
                            SourceDefine.DetailExtendEntity extenEntity = new Gson().fromJson(sourceDefine.detailFind.extend, SourceDefine.DetailExtendEntity.class);
                            urlWithFlag = extenEntity.urlWithFlag;//这个url要不要拼接上 标签
                            lineWithNumber = extenEntity.lineWithNumber;
                        }

                    }
                    if(urlWithFlag){
                        // _flag holds the group name from before any title cleanup, e.g. group "A"
                        // with url "u" gives "A#u".
                        url = _flag + "#" + url;
                    }
                    line.setUrl(url);
                    line.setSource(sourceDefine.source);
                    lines.add(line);

                }

                //处理播放线路相关
                String play_sort_by = "";//线路神马正序或者倒序
                String play_title_filter = ""; //处理播放标题过滤

                // Uses the same precedence as the flags above: a non-default adapter first, then
                // detailFind.
                if(sourceDefine.getSpiderAdapter() != null && !sourceDefine.getSpiderAdapter().localDefault){
                    play_sort_by = sourceDefine.getSpiderAdapter().play_sort_by;
                    play_title_filter = sourceDefine.getSpiderAdapter().play_title_filter; //处理播放标题过滤
                }else if(sourceDefine.detailFind != null){
                    play_sort_by = sourceDefine.detailFind.playSortBy;
                    play_title_filter = sourceDefine.detailFind.titleFilter; //处理播放标题过滤
                }


                int sort = 0;

                if(!TextUtils.isEmpty(title)){
                    // A group whose name contains play_sort_by gets sort 99 and all others get 0;
                    // Util.dataSort receives these values.
                    if(!TextUtils.isEmpty(play_sort_by) && title.indexOf(play_sort_by) > -1){
                        sort = 99;
                    }
                    if(!TextUtils.isEmpty(play_title_filter)){
                        // The title filter is removed before the phrase filter runs.
                        title = title.replace(play_title_filter,"");
                    }
                    title = replaceWithContent(title);

                    // Names without a Chinese character, and every name when lineWithNumber is
                    // set, become "线路" plus the 1-based group index, e.g. the third group becomes
                    // "线路3".
                    if(lineWithNumber || !StringUtil.containsChinese(title)){
                        title = "线路" + (i + 1);//处理英文标题
                    }
                }



                MediaDetailEntity.PlayListEntity line = new MediaDetailEntity.PlayListEntity();
                line.setText(title);
                line.setList(lines);
                line.setSort(sort);
                // Groups whose final name contains "wogg" in any letter case are dropped. A
                // renamed "线路N" group never contains it, so only names that keep their own text
                // can be dropped here.
                if(!title.toLowerCase().contains("wogg")){
                    playList.add(line);
                }
            }

            // After sorting, the first group's episodes become the default play list; with no
            // groups, neither field is set.
            if (playList.size() > 0) {
                Util.dataSort(playList);
                mMediaDeatilsEntity.setPlay(playList.get(0).getList());

                mMediaDeatilsEntity.setPlayList(playList);
            }
            mMediaDeatilsEntity.setLike(null);

            result = new Gson().toJson(mMediaDeatilsEntity);
        } catch (Exception e) {

        }

        return result;
    }


    public String play(String data_str) {
        String jsonResult = null;
        try {

            MediaPlayEntity data = new Gson().fromJson(data_str, MediaPlayEntity.class);

            // The response is parsed a second time as a JSONObject so the header value can be read
            // in its raw form, whether it is an object or a string.
            JSONObject responseObj = new JSONObject(data_str);
            if (responseObj.has("header")) {
                String headerStr = responseObj.opt("header").toString();
                boolean flag = false;

                Map<String, String> map = null;

                try {
                    // A JSON map is tried first; if it fails, flag stays false.
                    Type type = new TypeToken<Map<String, String>>() {}.getType();
                    map = new Gson().fromJson(headerStr, type);
                    flag = true;
                }catch (Exception e){
                }

                // Otherwise a query-style string is split on "&" and then at the first "=", e.g.
                // "a=1&b=2" gives {"a":"1","b":"2"}, and a value may itself contain "=". A segment
                // without "=" makes substring throw, and the whole call then returns null.
                if (!flag && headerStr.contains("=")) {
                    map = new HashMap<>();
                    String[] split = headerStr.split("&");
                    for (String str : split) {
                        int indexEqual = str.indexOf("=");
                        String key = str.substring(0, indexEqual);
                        String value = str.substring(indexEqual + 1);
                        map.put(key, value);
                    }
                }

                if (map != null) {
                    data.setPlayHeaders(new Gson().toJson(map));
                }

                // One named source always has its headers cleared, whatever was parsed above.
                if("bidi".equals(sourceDefine.source)){
                    data.setPlayHeaders(null);
                }
            }

            jsonResult = new Gson().toJson(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResult;
    }

    private String replaceWithContent(String content){
        // Null or empty input returns "" so callers can keep calling string methods on the result.
        if(TextUtils.isEmpty(content)){
            return "";
        }
        // replace is case-sensitive, which is why both letter cases of one phrase are listed.
        return content
                .replace("神秘的哥哥们","")
                .replace("赞助","")
                .replace("免费分享","")
                .replace("ok猫开发","")
                .replace("OK猫开发","")
                ;


    }

    private boolean hasContent(String content){
        boolean flag = false;
        if(TextUtils.isEmpty(content)){
            return flag;
        }
        // Checks the same phrase list that replaceWithContent removes; details uses it on the type
        // name to decide whether to replace the image.
        if(content.contains("神秘的哥哥们") ||
                content.contains("赞助") ||
                content.contains("免费分享") ||
                content.contains("ok猫开发")||
                content.contains("OK猫开发")){
            flag = true;
        }
        return flag;

    }





}
