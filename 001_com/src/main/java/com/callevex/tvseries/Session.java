/*
 * Holds the logged-in user in the single enum instance and mirrors it to Hawk storage. load must
 * run at start before getUser can return a saved user.
 */
package com.callevex.tvseries;

import com.callevex.tvseries.model.User;
import com.orhanobut.hawk.Hawk;

/**
 * 当前登录用户，保存在 Hawk（"user:" 与 AppPrefs 同样按 debug 分开）
 */
public enum Session {
    INSTANCE;

    /**
     * volatile, so a user set on one thread is seen by reads on another thread without locking.
     */
    private volatile User user;

    /**
     * 启动时恢复已保存的用户
     */
    public static void load() {
        // Hawk returns the default, null, when nothing is stored.
        INSTANCE.user = Hawk.get("user:" + (AppConfig.isDebug ? "DEBUG" : ""), null);
    }

    public User getUser() {
        return user;
    }

    /**
     * Also stores the token under "userToken:", which AppPrefs.getUserToken reads.
     */
    public void saveUser(User user) {
        this.user = user;
        Hawk.put("user:" + (AppConfig.isDebug ? "DEBUG" : ""), user);
        Hawk.put("userToken:" + (AppConfig.isDebug ? "DEBUG" : ""),
                user == null || user.getToken() == null ? "" : user.getToken());
    }

    public void logout() {
        user = null;
        Hawk.delete("user:" + (AppConfig.isDebug ? "DEBUG" : ""));
        Hawk.delete("userToken:" + (AppConfig.isDebug ? "DEBUG" : ""));
    }
}
