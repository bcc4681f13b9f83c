package cn.tornevia.sdk.shell.even;

/**
 * Stand-in for the channel SDK: the base of an event receiver; its {@link Subscribe} methods get
 * the events.
 */
public abstract class SDKEventReceiver {
}
