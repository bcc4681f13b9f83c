/*
 * Negative-button handler that asks EventDispatcher to exit the game only for a forced update and
 * otherwise does nothing.
 */
package com.valmelor.fx.gamesdk.internal

import android.content.DialogInterface

internal class ForceExitClickListener(private val forced: Boolean) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (forced)
            EventDispatcher.notifyExitGame()
    }
}
