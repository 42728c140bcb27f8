package com.callevex.tvseries.model;

/**
 * Answer of /itv/about; no field is read.
 */
public class AboutEntity {
}
