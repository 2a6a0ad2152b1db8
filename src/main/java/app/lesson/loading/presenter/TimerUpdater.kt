/*
 * On each tick, shows the lesson's timing. With no end time set it shows a fixed message, before
 * the end it shows the formatted time left, and after the end it shows the title of the found
 * conduction's state.
 */
package app.lesson.loading.presenter

import app.lesson.ui.LessonTimer.formatTime
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.lesson_conduction.core.presenter.StudentLessonPresenter
import io.reactivex.functions.Consumer

class TimerUpdater(private val presenter: StudentLessonPresenter) : Consumer<Long> {
    /**
     * The tick value is ignored; every call works from the current clock.
     */
    override fun accept(unused: Long) {
        val endTime = presenter.model.endTime
        // An endTime of 0 counts as unset, so no countdown is shown.
        if (endTime == 0L) {
            presenter.viewState.showMessage("Идет урок")
            return
        }
        val now = System.currentTimeMillis()
        if (now < endTime) {
            // formatTime gets the milliseconds left: an endTime 90 000 ms after now passes 90 000.
            presenter.viewState.showSubject(formatTime(endTime - now, true))
            return
        }
        // Once now reaches endTime, nothing is shown if findConduction returns null; otherwise one
        // trailing dot is cut from the title, so "Ended." becomes "Ended" and "a.." becomes "a.".
        presenter.findConduction()?.also {
            Tags.d("TimerUpdater: попытка завершить ведение урока, conduction=$it, endTime=$endTime", "IN_LESSON")
            presenter.viewState.showMessage(it.state.title.let {
                if (it.endsWith(".")) it.substringBeforeLast(".")
                else it
            })
        }
    }
}
