/*
 * Base class for site sources: every method has a no-op default that returns "", false or nothing,
 * so a subclass overrides only what its site supports. init stores the context and config string,
 * and hasMethod tells callers which overrides exist.
 */
package com.bralevio.trd.spider;

import android.content.Context;

public class Spider {

    public Context context;
    public String sourceDefine;

    /**
     * 初始化
     */
    public void init(Context context, String sourceDefine) {
        this.context = context;
        this.sourceDefine = sourceDefine;
    }

    public String banner() {
        return "";
    }

    /**
     * 分类主菜单
     */
    public String filterType() {
        return "";
    }

    /**
     * 分类子菜单
     */
    public String filterList(String id) {
        return "";
    }

    /**
     * A subclass that overrides only the one-argument form is still reached through this overload,
     * because it drops filter and delegates.
     */
    public String filterList(String id, String filter) {
        return filterList(id);
    }

    /**
     * 搜索源
     *
     * @param key 关键词
     */
    public String sourceSearch(String key) {
        return "";
    }

    // 搜索
    public String search(int page, String key) {
        return "";
    }

    /**
     * 列表
     */
    public String list(String source, String type, String classify, String area, String year, String sort, int page) {
        return "";
    }

    /**
     * 详情
     */
    public String details(String path) {
        return "";
    }

    /**
     * 播放
     */
    public String play(String url) {
        return "";
    }

    // 筛选列表
    public String filter() {
        return "";
    }

    // 电视剧
    public String teleplay() {
        return "";
    }

    // 电影
    public String movie() {
        return "";
    }

    public String fun() {
        return "";
    }

    public String fun(String content) {
        return "";
    }

    public String cartoon() {
        return "";
    }

    public String module(String module) {
        return "";
    }

    public String trdLogin() {
        return "";
    }

    // 销毁
    public void destroy() {

    }

    // 是否有某方法
    public boolean hasMethod(String name) {
        // The default reports no supported methods; a subclass must override this to list its own.
        return false;
    }
}
