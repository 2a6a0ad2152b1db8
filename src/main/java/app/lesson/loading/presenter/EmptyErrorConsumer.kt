/*
 * Error consumer whose accept does nothing with any Throwable it gets.
 */
package app.lesson.loading.presenter

import io.reactivex.functions.Consumer

object EmptyErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {}
}
