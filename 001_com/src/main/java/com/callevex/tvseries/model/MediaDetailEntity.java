/*
 * Holds the full detail of one media title: text fields, an AdEntity, related MediaItemEntity
 * items, and playback links both as a flat list and as labelled groups. It is Serializable, so
 * every object reachable from its fields must be too, as PlayEntity, PlayListEntity and
 * MediaItemEntity are; a non-serializable AdEntity instance would make Java serialization throw
 * NotSerializableException. Each accessor only reads or writes its private field, so a list
 * returned by a getter is the very list this object holds and changes to it show here.
 */
package com.callevex.tvseries.model;

import java.io.Serializable;
import java.util.List;

public class MediaDetailEntity implements Serializable {
    private String actor;   // 主演
    private AdEntity ad;            // 广告信息
    private String area;
    private String date;
    private String desc;
    private String direct;
    private String html;
    private String image;
    private String url;
    private String referer;
    private String name;
    private String language;
    private String name2;
    private String score;
    private String source;
    private String state;
    private String subText;
    private String type;
    private String year;
    private String mediaType;
    /**
     * Related titles; null until set, and no getter supplies an empty list instead.
     */
    private List<MediaItemEntity> like;
    /**
     * play is a flat list of links, while playList holds the same PlayEntity type grouped under a
     * text label and a sort number.
     */
    private List<PlayEntity> play;
    private List<PlayListEntity> playList;

    /**
     * Getters and setters below pass values through unchanged, with no null checks, trimming or
     * defaults.
     */
    public String getActor() {
        return actor;
    }

    public AdEntity getAd() {
        return ad;
    }

    public String getArea() {
        return area;
    }

    public String getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
    }

    public String getDirect() {
        return direct;
    }

    public String getHtml() {
        return html;
    }

    public String getImage() {
        return image;
    }

    public String getLanguage() {
        return language;
    }

    public List<MediaItemEntity> getLike() {
        return like;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getName() {
        return name;
    }

    public String getName2() {
        return name2;
    }

    public List<PlayEntity> getPlay() {
        return play;
    }

    public List<PlayListEntity> getPlayList() {
        return playList;
    }

    public String getReferer() {
        return referer;
    }

    public String getScore() {
        return score;
    }

    public String getSource() {
        return source;
    }

    public String getState() {
        return state;
    }

    public String getSubText() {
        return subText;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getYear() {
        return year;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setAd(AdEntity ad) {
        this.ad = ad;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDirect(String direct) {
        this.direct = direct;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLike(List<MediaItemEntity> like) {
        this.like = like;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public void setPlay(List<PlayEntity> play) {
        this.play = play;
    }

    public void setPlayList(List<PlayListEntity> playList) {
        this.playList = playList;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * One playable link: a text label, a url, and host, source and event strings, all nullable and
     * unvalidated.
     */
    public static class PlayEntity implements Serializable {
        private String event;
        private String host;
        private String source;
        private String text;
        private String url;

        public String getEvent() {
            return event;
        }

        public String getHost() {
            return host;
        }

        public String getSource() {
            return source;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Groups PlayEntity links under a label; its fields have no access modifier, so code in this
     * package can reach them without the accessors.
     */
    public static class PlayListEntity implements Serializable {

        List<PlayEntity> list;
        String text;
        /**
         * sort is an int, so a group whose sort was never set reads 0 and ties with any group set
         * to 0.
         */
        int sort;

        public List<PlayEntity> getList() {
            return list;
        }

        public String getText() {
            return text;
        }

        public void setList(List<PlayEntity> list) {
            this.list = list;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }
    }
}
