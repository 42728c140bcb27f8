package com.callevex.tvseries.model;

import java.util.List;

/**
 * One site config: its source key, display name and type filters.
 */
public class SourceConfig {
    public String source;
    public String name;
    public List<MediaFilterEntity.FilterItemEntity> filters;
}
