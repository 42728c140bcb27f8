/*
 * Reads the source configurations from the main site stored in preferences and finds one by its
 * source key. Both methods read preferences again on every call, so they reflect the latest stored
 * main site.
 */
package com.callevex.tvseries.common;

import com.callevex.tvseries.model.MainSiteEntity;
import com.callevex.tvseries.model.SourceConfig;
import com.callevex.tvseries.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class SourceConfigs {

    public static List<SourceConfig> getSourceConfigs() {
        // A new list is returned, so callers can add or remove entries without changing the stored
        // entity's own list. The elements themselves are shared.
        List<SourceConfig> list = new ArrayList<>();
        MainSiteEntity mainSite = AppPrefs.getMainSite();
        // With no main site stored yet, the result is an empty list, not null.
        if (mainSite != null) {
            list.addAll(mainSite.sites);
        }
        return list;
    }

    /**
     * A linear search that returns the first config whose source equals the key, or null when none
     * matches.
     */
    public static SourceConfig findSourceConfig(String sourceKey) {
        List<SourceConfig> configs = getSourceConfigs();
        for (SourceConfig config : configs) {
            if (config.source.equals(sourceKey)) {
                return config;
            }
        }
        return null;
    }
}
