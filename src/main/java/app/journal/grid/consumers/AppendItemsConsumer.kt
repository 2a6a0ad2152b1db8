/*
 * Appends each received batch of student profiles to the presenter's list, then has the grid view
 * show the whole accumulated list.
 */
package app.journal.grid.consumers

import app.journal.grid.view.JournalGridView
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.journal.grid.core.presenter.JournalGridViewPresenter
import ru.talrilix.school.library.mvp.models.StudentProfileDTO

class AppendItemsConsumer<T>(private val presenter: JournalGridViewPresenter) : Consumer<T> {
    override fun accept(students: T) {
        var list: List<StudentProfileDTO>  = students as List<StudentProfileDTO>
        // Nothing is cleared first, so two batches of 10 leave 20 students shown.
        presenter.students.addAll(list)
        val journalGridView = presenter.viewState as JournalGridView
        journalGridView.showStudents(presenter.students)
    }

}
