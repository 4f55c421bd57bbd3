package com.pelbelia.common.event;

/**
 * A game picked in the game dialog: type 1 is the red-packet rain, any other opens gameUrl.
 */
public class GameActEvent {

    private final int type;
    private final String gameUrl;

    /**
     * gameUrl matters only when type is not 1.
     */
    public GameActEvent(int type, String gameUrl) {
        this.type = type;
        this.gameUrl = gameUrl;
    }

    public int getType() {
        return type;
    }

    public String getGameUrl() {
        return gameUrl;
    }
}
