/*
 * Empty implementation of the callback, so a subclass overrides only the events it needs.
 */
package com.bralevio.trd.agent.thunder;

public class SimpleCallBack implements ThunderCallback {
    @Override
    public void status(int vodType, String msg) {

    }

    @Override
    public void list(String songListJson) {

    }

    @Override
    public void play(String playUrl) {

    }
}
