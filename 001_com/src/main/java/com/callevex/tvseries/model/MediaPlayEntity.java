/*
 * Carries the settings for playing one media link as public string fields, plus two string lists
 * and an optional nested PlayFind. Gson fills two fields from either of two JSON keys: params or
 * parmas into parmas, and playHeaders or header into playHeaders. It is Serializable, which is why
 * PlayFind implements Serializable too.
 */
package com.callevex.tvseries.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MediaPlayEntity implements Serializable {

    public String host;
    public String parse;
    public String jx;
    public String jsfun;
    public String url;
    public String method;
    public String type;
    /**
     * headers and playHeaders are plain strings; nothing here parses them into name and value
     * pairs.
     */
    public String headers;

    // parmas,params
    @SerializedName(value = "params", alternate = "parmas")
    public String parmas;

    public String source;
    public String userAgent;
    // playHeaders,header
    @SerializedName(value = "playHeaders", alternate = "header")
    public String playHeaders;

    public String extra;
    /**
     * Neither list has a getter or setter, so they are reached only through the public fields, and
     * each stays null when the input lacks it.
     */
    public List<String> paresList;
    public List<String> urls;

    /**
     * Optional nested rule. It has no accessors beyond the getter and setter here.
     */
    public PlayFind playFind;

    public String getExtra() {
        return extra;
    }

    public String getHeaders() {
        return headers;
    }

    public String getHost() {
        return host;
    }

    public String getJsfun() {
        return jsfun;
    }

    public String getMethod() {
        return method;
    }

    public String getParmas() {
        return parmas;
    }

    public PlayFind getPlayFind() {
        return playFind;
    }

    public String getPlayHeaders() {
        return playHeaders;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setJsfun(String jsfun) {
        this.jsfun = jsfun;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParmas(String parmas) {
        this.parmas = parmas;
    }

    public void setPlayFind(PlayFind playFind) {
        this.playFind = playFind;
    }

    public void setPlayHeaders(String playHeaders) {
        this.playHeaders = playHeaders;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Fields are public with no accessors; it must stay Serializable because MediaPlayEntity
     * serializes it along with itself.
     */
    public static class  PlayFind implements Serializable {
        public String element;
        public String parse;
        public String url;
    }
}
