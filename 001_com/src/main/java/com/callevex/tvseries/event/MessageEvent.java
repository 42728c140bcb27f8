/*
 * Wraps a single text message in an object posted as an event.
 */
package com.callevex.tvseries.event;

public class MessageEvent {
    public String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
