/*
 * Carries app-wide settings as plain fields: an app link, three integer codes, the spider download
 * address and version, two QR code strings and the limitVideos list. Every accessor only reads or
 * writes its own field, with no checks or conversion.
 */
package com.callevex.tvseries.model;

import java.util.List;

public class SystemConfig {
    public String appLink;
    public int check_update;
    public int func_user;
    public int pay_type;
    public String spider_download_url;        //线路文件下载地址
    /**
     * Integer fields start at 0, and the strings and list at null, until set.
     */
    public int spider_version;
    public String wx_pay_qrcode;
    public String wx_public_qrcode;

    /**
     * Has no accessor here, so callers reach it through the public field; it is null, not empty,
     * until assigned.
     */
    public List<String> limitVideos;

    public String getAppLink() {
        return appLink;
    }

    public int getCheck_update() {
        return check_update;
    }

    public int getFunc_user() {
        return func_user;
    }

    public int getPay_type() {
        return pay_type;
    }

    public String getSpider_download_url() {
        return spider_download_url;
    }

    public int getSpider_version() {
        return spider_version;
    }

    public String getWx_pay_qrcode() {
        return wx_pay_qrcode;
    }

    public String getWx_public_qrcode() {
        return wx_public_qrcode;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public void setCheck_update(int check_update) {
        this.check_update = check_update;
    }

    public void setFunc_user(int func_user) {
        this.func_user = func_user;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public void setSpider_download_url(String spider_download_url) {
        this.spider_download_url = spider_download_url;
    }

    public void setSpider_version(int spider_version) {
        this.spider_version = spider_version;
    }

    public void setWx_pay_qrcode(String wx_pay_qrcode) {
        this.wx_pay_qrcode = wx_pay_qrcode;
    }

    public void setWx_public_qrcode(String wx_public_qrcode) {
        this.wx_public_qrcode = wx_public_qrcode;
    }
}
