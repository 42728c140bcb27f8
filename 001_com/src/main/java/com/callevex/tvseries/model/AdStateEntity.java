/*
 * Plain holder of public mutable fields: two flags, a nested AppUpdateEntity, and text, image and
 * link strings.
 */
package com.callevex.tvseries.model;

public class AdStateEntity {
    public boolean status;
    public AppUpdateEntity appUpdate;
    public String scene;
    public boolean showBtn;
    public String showTxt;
    public String image;
    public String scheme;
    public String webUrl;
}
