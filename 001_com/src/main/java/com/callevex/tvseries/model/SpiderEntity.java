/*
 * Describes a spider as plain data: config, id, init type, spider name, download URL and version.
 */
package com.callevex.tvseries.model;

import com.google.gson.annotations.SerializedName;

public class SpiderEntity {
    public String config;
    public int id;
    public String trdInitType;
    public String trdSpider;

    /**
     * Gson fills this from either "downloadUrl" or "url", and writes it as "downloadUrl".
     */
    @SerializedName(value = "downloadUrl", alternate = {"url"})
    public String url;
    public int version;
}
