/*
 * Stores local minus server time via updateDiff; e.g. local 10000 and server 9000 give 1000,
 * meaning the device runs ahead.
 */
package app.network

import io.reactivex.functions.Consumer

internal class ServerTimeListener(
    private val serverTime: ServerTimeSync
) : Consumer<Long> {
    override fun accept(serverTime: Long) {
        val ourTime = System.currentTimeMillis()
        val diff = ourTime - serverTime

        this.serverTime.updateDiff(diff)
    }
}
