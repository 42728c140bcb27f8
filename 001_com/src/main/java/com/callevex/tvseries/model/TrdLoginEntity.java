/*
 * Holds login data: source, tid, token and uid behind accessors, an sCode string, and a public
 * p2p_config_str with no accessors.
 */
package com.callevex.tvseries.model;

public class TrdLoginEntity {
    public String p2p_config_str;
    /**
     * source, tid, token and uid start as empty strings, so their getters return "" rather than
     * null until set; sCode and p2p_config_str start null.
     */
    private String source = "";
    private String tid = "";
    private String token = "";
    private String uid = "";
    private String sCode;

    public String getSource() {
        return source;
    }

    public String getTid() {
        return tid;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    /**
     * The sCode accessors keep a lowercase s after get and set, matching the field name.
     */
    public String getsCode() {
        return sCode;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setsCode(String sCode) {
        this.sCode = sCode;
    }
}
