package com.callevex.tvseries.event;

/**
 * Posted when the watch history changed.
 */
public class HistoryChangedEvent {
}
