package com.callevex.tvseries.model;

/**
 * Answer of calls whose data is not read.
 */
public class SucessComm {
}
