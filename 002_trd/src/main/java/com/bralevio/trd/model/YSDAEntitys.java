/*
 * Plain public-field holders for another video source: an envelope whose body is a string,
 * settings made of several key strings, login data with a duration, and banner, filter, listing,
 * genre, search, detail, related and play replies. Most replies declare their own code and msg
 * fields rather than sharing a base class. The listing and search replies page through next and
 * previous strings plus a count.
 */
package com.bralevio.trd.model;

import java.util.List;

public class YSDAEntitys {
    /**
     * The body is carried as a string, not as a parsed tree, and is kept beside a ticket string.
     */
    public static class ResponseEntity {
        public String ticket;
        public String body;
    }
    /**
     * Holds the source's settings as strings: an app id, an API key, separate encrypt, decrypt,
     * MD5 and play keys, and a version. All of them stay null until set.
     */
    public static class ExtraEntity {
        public String appId;
        public String apiKey;
        public String encryptKey;
        public String decryptKey;
        public String md5Key;
        public String playKey;
        public String version;
    }
    public static class LoginEntity {
        public String data;
        /**
         * The duration is a long, so it is not limited to the int range.
         */
        public long duration;
    }
    public static class BannerEntity {

        public List<CarouselEntity> carousel;
        public int code;
        public String msg;

    }
    /**
     * The four lists (areas, classes, tags and years) all use the same id-and-name item type.
     */
    public static class filterEntity {

        public List<filterItemEntity> areas;
        public List<filterItemEntity> classes;
        public int code;
        public String msg;
        public List<filterItemEntity> tags;
        public List<filterItemEntity> years;

        public static class filterItemEntity {

            public int id;
            public String name;
        }
    }
    /**
     * The count field is a total that is separate from the size of results. The next and previous
     * strings are the paging cursors.
     */
    public static class ListEntity {

        public int code;
        public int count;
        public String msg;
        public String next;
        public String previous;
        public List<VideoEntity> results;
    }
    /**
     * Carries only genre groups, while MMoveEntity carries the same groups plus a carousel.
     */
    public static class MFilterEntity {

        public int code;
        public String msg;
        public List<SubGenresEntity> subGenres;
    }
    public static class MMoveEntity {

        public List<CarouselEntity> carousel;
        public int code;
        public String msg;
        public List<SubGenresEntity> subGenres;

    }

    /**
     * The adId is a string, and template is an int that selects the layout. Each group lists its
     * own videos.
     */
    public static class SubGenresEntity {

        public String adId;
        public int id;
        public String name;
        public int template;
        public List<VideoEntity> video;
    }
    public static class SearchEntity {
        public int code;
        public int count;
        public String msg;
        public String next;
        public String previous;
        public List<VideoEntity> results;
    }
    /**
     * The year and score are strings, so any numeric use has to parse them first.
     */
    public static class VideoEntity {
        public String actor;
        public int id;
        public String name;
        public String pic;
        public String progress;
        public String score;
        public String year;
    }
    public static class DetailEntity {

        public int code;
        public DataEntity data;
        public String msg;

        /**
         * The eps field is an int episode count, kept separately from any episode list.
         */
        public static class DataEntity {

            public String actor;
            public String content;
            public String director;
            public int eps;
            public int id;
            public String name;
            public String newPlayback;
            public String pic;
            public String progress;
            public int template;
            public int tid;
            public String year;
        }
    }

    public static class DetailPlayEntity {

        public int code;
        public String msg;
        public List<RelatesEntity> relates;

        public static class RelatesEntity {

            public int id;
            public String name;
            public String pic;
            public String progress;
            public String score;
        }
    }

    /**
     * Has no code or msg fields, and its id is a String, unlike the int ids used elsewhere in this
     * file.
     */
    public static class DetailPlayList {
        public String id;
        public String name;
        public List<EpisodesEntity> episodes;

        public static class EpisodesEntity {
            public String title;
            public String url;
        }
    }
    public static class PlayEntity {

        public int code;
        public String msg;
        public String url;
    }
    /**
     * Has no fields, so a name-matching mapper such as Gson keeps only the number of carousel
     * entries and drops their contents.
     */
    public static class CarouselEntity {
    }
}
