/*
 * Posts, delays and cancels Runnables; MainQueueHandler backs it with the main Looper.
 */
package ru.talrilix.school.library.api2.jabber

interface QueueHandler {
    fun post(action: Runnable): Boolean
    fun postDelayed(action: Runnable, millis: Long): Boolean
    fun removeActions(action: Runnable)
    fun removeAllActions()
}
