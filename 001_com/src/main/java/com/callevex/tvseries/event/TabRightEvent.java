package com.callevex.tvseries.event;

/**
 * Focus leaves the tab bar to the right; type 1 returns focus to the last focused item.
 */
public class TabRightEvent {
    /**
     * Defaults to 0. Only 1 has a meaning given above.
     */
    public int type;
}
