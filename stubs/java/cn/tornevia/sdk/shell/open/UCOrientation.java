package cn.tornevia.sdk.shell.open;

/** Stand-in for the channel SDK: the screen orientation of the game. */
public enum UCOrientation {
    PORTRAIT, LANDSCAPE
}
