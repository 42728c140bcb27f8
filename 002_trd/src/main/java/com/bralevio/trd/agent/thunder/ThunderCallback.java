/*
 * Callback for a status report, a JSON list and a play URL.
 */
package com.bralevio.trd.agent.thunder;

public interface ThunderCallback {
    void status(int percentage, String playUrl);
    void list(String vodListJson);
    void play(String playUrlQuality);
}
