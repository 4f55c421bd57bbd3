package com.pelbelia.common.event;

/**
 * A live room changed: the item at position of the live list. Type 1: the room has ended and the
 * item turns into its replay; type 2: the replay could not be played and the list reloads.
 */
public class LiveEvent {

    private final int position;
    private final int type;

    /**
     * position indexes the live list; type is 1 or 2 as above.
     */
    public LiveEvent(int position, int type) {
        this.position = position;
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }
}
