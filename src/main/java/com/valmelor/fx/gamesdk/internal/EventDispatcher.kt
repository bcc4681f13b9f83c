/*
 * Fans SDK events out to every registered EventsReceiver: each notify method loops over the shared
 * receiver list and calls the matching callback synchronously on the caller's thread, in the order
 * receivers were added.
 */
package com.valmelor.fx.gamesdk.internal

import com.valmelor.fx.gamesdk.EventsReceiver
import com.valmelor.fx.gamesdk.UserInfo

internal object EventDispatcher {

    /**
     * Receivers are only ever appended, never removed; adding the same receiver twice makes it get
     * each event twice.
     */
    private val receivers: ArrayList<EventsReceiver> = arrayListOf()

    fun addReceiver(receiver: EventsReceiver) {
        receivers.add(receiver)
    }

    fun notifyLoginFailure() {
        for (receiver in receivers) {
            receiver.onLoginFailure()
        }
    }

    fun notifyLoginSuccess(userInfo: UserInfo) {
        for (receiver in receivers) {
            receiver.onLoginSuccess(userInfo)
        }
    }

    fun notifyPayFailure(error: String) {
        for (receiver in receivers) {
            receiver.onPayFailure(error)
        }
    }

    fun notifyPaySuccess() {
        for (receiver in receivers) {
            receiver.onPaySuccess()
        }
    }

    fun notifyRealnameAuthSuccess(age: Int) {
        for (receiver in receivers) {
            receiver.onRealnameAuthSuccess(age)
        }
    }

    fun notifyExitGame() {
        for (receiver in receivers) {
            receiver.onExitGame()
        }
    }

    fun notifyLogout() {
        for (receiver in receivers) {
            receiver.onLogout()
        }
    }
}
