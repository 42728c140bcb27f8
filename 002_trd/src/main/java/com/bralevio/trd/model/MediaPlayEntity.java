package com.bralevio.trd.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The app's play entity without the "header" alias: a source's header may be a JSON object,
 * which DataFormat.play reads itself and writes back as playHeaders.
 */
public class MediaPlayEntity {
    public String host;
    public String parse;
    public String jx;
    public String jsfun;
    public String url;
    public String method;
    public String type;
    public String headers;
    /**
     * Either "params" or "parmas" is read from JSON, but Gson writes it back under "params" only.
     */
    @SerializedName(value = "params", alternate = "parmas")
    public String parmas;
    public String source;
    public String userAgent;
    /**
     * Header map held as JSON text; DataFormatTest parses it back into a JSON object.
     */
    public String playHeaders;
    public String extra;
    public List<String> paresList;
    public List<String> urls;
    public PlayFind playFind;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPlayHeaders(String playHeaders) {
        this.playHeaders = playHeaders;
    }

    public static class PlayFind {
        public String element;
        public String parse;
        public String url;
    }
}
