package com.callevex.tvseries.event;

/**
 * Posted when a collection was added or removed.
 */
public class CollectChangedEvent {
}
