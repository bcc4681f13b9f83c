/*
 * Holds the resource names as char arrays, so a caller must turn one into a String before it can
 * look up a resource by name.
 */
package com.dranemex.helper.utils;

/**
 * Names of string resources that GameLauncherActivity looks up: the game activity's class, and
 * the alternate entry activity's class (a package that has no such string goes to the game).
 */
public class Define {
	public static final char[] gameClassName = "game_class_name".toCharArray();
	public static final char[] cmccEnterName = "cmcc_enter_class_name".toCharArray();
}
