package app.lesson.loading.presenter

import io.reactivex.functions.Consumer as e

/**
 * Discards errors without reporting them.
 */
object EmptyErrorConsumer : e<Throwable> {
    override fun accept(t: Throwable) {}
}
