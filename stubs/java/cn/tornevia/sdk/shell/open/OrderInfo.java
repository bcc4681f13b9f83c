package cn.tornevia.sdk.shell.open;

/** Stand-in for the channel SDK: the order that a pay call created. */
public class OrderInfo {
}
