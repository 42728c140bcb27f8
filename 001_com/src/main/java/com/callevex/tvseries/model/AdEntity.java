package com.callevex.tvseries.model;

import java.io.Serializable;

/**
 * One ad: type is "splash" or "play", image its picture, target the page it opens.
 */
public class AdEntity implements Serializable {
    public String type;
    public String image;
    public String target;
}
