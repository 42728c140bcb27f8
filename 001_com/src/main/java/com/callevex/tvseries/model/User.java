/*
 * Holds a user record: avatar, nickname, phone and token behind accessors, plus public
 * expire_time, vip and vip_duration fields.
 */
package com.callevex.tvseries.model;

public class User {
    private String avatar;
    /**
     * expire_time is a long and the other numbers are ints; all start at 0.
     */
    public long expire_time;
    private String nickname;
    /**
     * Package access, so code in this package may read phone directly; elsewhere getPhone is the
     * way in.
     */
    String phone;
    private String token;
    public int vip;
    /**
     * vip_duration has no accessor here and is read through the public field.
     */
    public int vip_duration;

    public String getAvatar() {
        return avatar;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }

    public int getVip() {
        return vip;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
