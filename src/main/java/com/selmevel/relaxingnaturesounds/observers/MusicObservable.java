/*
 * Same shape as CategoryIdObservable but a separate instance, so its observers hear only calls
 * made on this one. Each gets the category id, synchronously on the caller's thread.
 */
package com.selmevel.relaxingnaturesounds.observers;

import java.util.Observable;

public class MusicObservable extends Observable {
    private static MusicObservable instance;

    public static synchronized MusicObservable getInstance() {
        if (instance == null) instance = new MusicObservable();
        return instance;
    }

    public void musicStateChanged(String categoryId) {
        setChanged();
        notifyObservers(categoryId);
    }
}
