package com.callevex.tvseries.event;

/**
 * A result of the web page parser: a play address found (DEFEATL, HTTP_FIND), the page plays
 * itself (WEB_PLAY), a UI state (UI_STATE, value "show") or a time-out.
 */
public class WebParseEvent {
    /**
     * Both fields start null; the poster sets them.
     */
    public Type type;
    public String value;

    public enum Type {
        DEFEATL, WEB_PLAY, HTTP_FIND, UI_STATE, TIME_OUT
    }
}
