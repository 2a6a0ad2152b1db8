package app.lesson.loading.presenter

import v2.a.r.e

/**
 * Discards errors without reporting them.
 */
object EmptyErrorConsumer : e<Throwable> {
    override fun accept(t: Throwable) {}
}
