/*
 * Process-wide observable for the playing item's wallpaperId. Notification runs synchronously on
 * the calling thread, after setChanged arms the one-shot flag that notifyObservers clears.
 */
package com.selmevel.relaxingnaturesounds.observers;

import java.util.Observable;

public class PlayingIdObservable extends Observable {
    private static PlayingIdObservable instance;

    public static synchronized PlayingIdObservable getInstance() {
        if (instance == null) instance = new PlayingIdObservable();
        return instance;
    }

    public void playingIdStateChanged(String wallpaperId) {
        setChanged();
        notifyObservers(wallpaperId);
    }
}
