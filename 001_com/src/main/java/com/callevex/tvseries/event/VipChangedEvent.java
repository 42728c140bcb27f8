package com.callevex.tvseries.event;

/**
 * Posted when the user became VIP (order paid).
 */
public class VipChangedEvent {
}
