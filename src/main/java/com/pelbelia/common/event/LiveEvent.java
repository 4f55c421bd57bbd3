package com.pelbelia.common.event;

/**
 * A live room changed: the item at position of the live list; type 1 the room has ended, 2 its
 * replay could not be played.
 */
public class LiveEvent {

    private final int position;
    private final int type;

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
