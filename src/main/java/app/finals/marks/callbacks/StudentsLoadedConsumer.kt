/*
 * Receives the loaded students and starts loading from period 0 through loadPeriod;
 * PeriodMarksConsumer then moves on one period at a time.
 */
package app.finals.marks.callbacks

import io.reactivex.functions.Consumer

import ru.talrilix.school.library.journal.finals.core.presenter.MelbeVoPresenter
import ru.talrilix.school.library.mvp.models.StudentProfileDTO

class StudentsLoadedConsumer<T : Any>(val presenter: MelbeVoPresenter) : Consumer<T> {

    override fun accept(o: T) {
        val students = o as List<StudentProfileDTO>
        presenter.loadPeriod(students, 0)
    }
}
