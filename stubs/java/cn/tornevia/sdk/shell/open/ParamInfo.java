package cn.tornevia.sdk.shell.open;

/** Stand-in for the channel SDK: the game's id and orientation given at init. */
public class ParamInfo {
    private int gameId;
    private UCOrientation orientation;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }
}
