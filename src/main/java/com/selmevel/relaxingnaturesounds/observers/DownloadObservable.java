/*
 * One lazily created, process-wide observable for deletions. musicDeleted sets the changed flag,
 * without which notifyObservers would skip every observer, then hands each observer the deleted
 * item's ids.
 */
package com.selmevel.relaxingnaturesounds.observers;

import com.selmevel.relaxingnaturesounds.models.MinimalSoundObject;

import java.util.Observable;

public class DownloadObservable extends Observable {
    private static DownloadObservable instance;

    public static synchronized DownloadObservable getInstance() {
        if (instance == null) instance = new DownloadObservable();
        return instance;
    }

    public void musicDeleted(MinimalSoundObject minimalSoundObject) {
        setChanged();
        notifyObservers(minimalSoundObject);
    }
}
