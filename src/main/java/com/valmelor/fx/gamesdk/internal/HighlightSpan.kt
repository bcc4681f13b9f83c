/*
 * Colours text with a fixed foreground colour, adding nothing to ForegroundColorSpan.
 */
package com.valmelor.fx.gamesdk.internal

import android.text.style.ForegroundColorSpan

internal class HighlightSpan(
    color: Int
) : ForegroundColorSpan(color)
