/*
 * Holds one process-wide Context. get throws IllegalStateException until set is called, and each
 * set replaces the earlier value.
 */
package com.valmelor.fx.gamesdk.internal

import android.content.Context
import com.valmelor.fx.gamesdk.proguard.common.MutableProvider

object ContextProvider : MutableProvider<Context> {
    private var context: Context? = null

    override fun get(): Context = context ?: throw IllegalStateException("请检查SDK是否正确初始化") // 如果没有初始化就不行

    override fun set(provide: Context) {
        context = provide
    }
}
