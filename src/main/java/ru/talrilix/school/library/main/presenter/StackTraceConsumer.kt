/*
 * Consumer that casts whatever it receives to Throwable and prints its stack trace.
 */
package ru.talrilix.school.library.main.presenter

import io.reactivex.functions.Consumer

object StackTraceConsumer : Consumer<Any> {
    override fun accept(t: Any) {
        (t as Throwable).printStackTrace()
    }
}
