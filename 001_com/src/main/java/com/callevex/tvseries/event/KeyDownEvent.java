package com.callevex.tvseries.event;

/**
 * A key pressed in a dialog, passed on to the screen below.
 */
public class KeyDownEvent {
    public int keyCode;

    /**
     * The field is public and not final; every subscriber gets this same instance.
     */
    public KeyDownEvent(int keyCode) {
        this.keyCode = keyCode;
    }
}
