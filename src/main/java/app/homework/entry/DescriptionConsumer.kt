/*
 * Casts each value it receives to CharSequence and stores it as the presenter's entry description,
 * then posts HOMEWORK_ENTRY_CHANGED.
 */
package app.homework.entry

import app.lesson.modal.EventDispatcher
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.homework.entry.core.presenter.HomeworkEntryPresenter

class DescriptionConsumer<T : Any>(val presenter: HomeworkEntryPresenter) : Consumer<T> {
    override fun accept(o: T) {
        val name = o as CharSequence
        // With no entry, the assignment is skipped, but the event is still posted with null.
        presenter.homeworkEntry?.description = name.toString()
        EventDispatcher.post(EventDispatcher.EventType.HOMEWORK_ENTRY_CHANGED, presenter.homeworkEntry)
    }
}
