/*
 * Gives the launcher a bare View subclass to use as its splash. It has only the Context
 * constructor, so it is made in code and cannot be inflated from XML.
 */
package com.dranemex.helper.utils;

import android.content.Context;
import android.view.View;

/**
 * The launcher's splash: a plain view whose background Helper.loadSplasView sets.
 */
public class SplashView extends View {

	public SplashView(Context context) {
		super(context);
	}
}
