/*
 * Describes one media title as shown in a list: names, people, dates, links and scoring, plus an
 * optional AdInfo block. Every field is public and each accessor just reads or writes it, so both
 * ways reach the same state. It is Serializable, like AdInfo, so an item can travel inside
 * MediaDetailEntity's like list or a MediaListUnion.
 */
package com.callevex.tvseries.model;

import java.io.Serializable;

public class MediaItemEntity implements Serializable {

    /**
     * All ad values, including price, coupon and orders, are strings, so any arithmetic needs
     * parsing by the caller, and a blank or malformed value will fail there.
     */
    public static class AdInfo implements Serializable {
        public String coupon;
        public String minPprice;
        public String orders;
        public String price;
        public String qrCode;
        public String show;

        public String getCoupon() {
            return coupon;
        }

        /**
         * The field and accessor share the spelling minPprice, so the bean property and the JSON
         * key are minPprice too.
         */
        public String getMinPprice() {
            return minPprice;
        }

        public String getOrders() {
            return orders;
        }

        public String getPrice() {
            return price;
        }

        public String getQrCode() {
            return qrCode;
        }

        public String getShow() {
            return show;
        }

        public void setCoupon(String coupon) {
            this.coupon = coupon;
        }

        public void setMinPprice(String minPprice) {
            this.minPprice = minPprice;
        }

        public void setOrders(String orders) {
            this.orders = orders;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        public void setShow(String show) {
            this.show = show;
        }
    }

    public String actor;
    /**
     * Null when the item has no ad block; read it with a null check.
     */
    public AdInfo adInfo;
    public String area;
    public String date;
    public String desc;
    public String direct;
    public String image;
    public String name;
    public String referer;
    public String score;
    public String subText;
    public String type;
    public String url;
    public String year;
    public String state;
    public String source;
    public String func;
    /**
     * hot is the only primitive field and defaults to 0, so an unset value cannot be told apart
     * from a real 0, unlike the String fields, which stay null.
     */
    public int hot;

    public String getActor() {
        return actor;
    }

    public AdInfo getAdInfo() {
        return adInfo;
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

    public String getFunc() {
        return func;
    }

    public int getHot() {
        return hot;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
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

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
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

    public void setFunc(String func) {
        this.func = func;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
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
}
