/*
 * Declares an empty subclass of the support library FileProvider, adding no behaviour of its own.
 */
package com.valmelor.fx.gamesdk;

import android.support.v4.content.FileProvider;

public class KYFileProvider extends FileProvider {}
