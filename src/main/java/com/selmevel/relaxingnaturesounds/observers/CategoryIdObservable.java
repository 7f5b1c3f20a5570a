/*
 * One lazily created, process-wide observable. musicStateChanged sets the changed flag first,
 * because notifyObservers calls observers only while that flag is set, and then passes them the
 * category id.
 */
package com.selmevel.relaxingnaturesounds.observers;

import java.util.Observable;

public class CategoryIdObservable extends Observable {
    private static CategoryIdObservable instance;

    public static synchronized CategoryIdObservable getInstance() {
        if (instance == null) instance = new CategoryIdObservable();
        return instance;
    }

    public void musicStateChanged(String categoryId) {
        setChanged();
        notifyObservers(categoryId);
    }
}
