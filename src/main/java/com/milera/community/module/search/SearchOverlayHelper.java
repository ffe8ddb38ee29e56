/*
 * Broadcasts a new search word to registered java.util.Observer instances.
 */
package com.milera.community.module.search;

import java.util.Observable;

public class SearchOverlayHelper extends Observable {

    /**
     * setChanged is needed because Observable.notifyObservers does nothing unless the changed flag
     * is set; the flag is cleared after notifying.
     */
    public void setNewSearchWord(String word) {
        setChanged();
        notifyObservers(word);
    }
}
