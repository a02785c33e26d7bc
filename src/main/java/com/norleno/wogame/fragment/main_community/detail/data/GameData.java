package com.norleno.wogame.fragment.main_community.detail.data;

/**
 * The game card of the post detail list, built from the post's game fields.
 */
public class GameData {
    private String gameId;
    private String gameName;
    private String gameIcon;

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }
}
