package com.callevex.tvseries.event;

/**
 * Asks the details screen to show the pay dialog.
 */
public class RefreshEvent {
}
