package com.callevex.tvseries.model;

import java.util.List;

/**
 * Stored list of site configs (Hawk key "mainSite").
 */
public class MainSiteEntity {
    public List<SourceConfig> sites;
}
