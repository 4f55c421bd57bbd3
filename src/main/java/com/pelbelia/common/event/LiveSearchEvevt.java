package com.pelbelia.common.event;

/**
 * A live search term, posted when the user picks or types one.
 */
public class LiveSearchEvevt {

    private final String search;

    /**
     * The term is kept as given, not trimmed or checked.
     */
    public LiveSearchEvevt(String search) {
        this.search = search;
    }

    public String getSearch() {
        return search;
    }
}
