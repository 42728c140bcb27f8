package com.bralevio.trd.model;

import com.callevex.tvseries.model.MediaFilterEntity;

import java.util.List;

/**
 * Categories of a source (type) with its raw filter map kept as a JSON string (filters).
 */
public class MediaTypeEntity {
    /**
     * Items are already converted: DataFormatTest expects ids 99, 1, 5, 7 for input type ids 1, 7,
     * 8, 9.
     */
    public List<MediaFilterEntity.FilterItemEntity> type;
    public String filters;
}
