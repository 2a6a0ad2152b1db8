/*
 * An RxJava Action whose run does nothing.
 */
package app.lesson.lifecycle

import io.reactivex.functions.Action

internal object EmptyRunnable : Action {
    override fun run() {
    }
}
