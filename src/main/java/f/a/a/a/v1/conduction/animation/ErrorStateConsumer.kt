/*
 * Rx error consumer that hides the broadcasting view for any Throwable, including null, and
 * ignores the error itself.
 */
package f.a.a.a.v1.conduction.animation

import ru.talrilix.school.library.lesson_conduction.ui.widget.LessonBroadcastingView
import io.reactivex.functions.Consumer

internal class ErrorStateConsumer<T>(private val view: LessonBroadcastingView) : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        view.hideIfVisible()
    }
}
