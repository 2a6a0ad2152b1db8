/*
 * Works as an RxJava Function that turns one flat list of marks into a list of lists, using
 * MarkOfStudentPredicate to match each mark to its student.
 */
package app.finals.marks.callbacks

import io.reactivex.functions.Function
import java.util.ArrayList

import ru.talrilix.school.library.journal.core.model.MarkDTO
import ru.talrilix.school.library.journal.finals.core.presenter.MelbeVoPresenter
import ru.talrilix.school.library.mvp.models.StudentProfileDTO


// Splits the loaded marks into one list per student, in the order of the students list
class StudentMarksMapper<T : Any, R : Any>(val presenter: MelbeVoPresenter, val students: List<StudentProfileDTO>) : Function<T, R> {

    override fun apply(o: T): R {
        val marks = o as List<MarkDTO>
        val studentsMarks = ArrayList<List<MarkDTO>>()

        students.forEach { student ->
            val studentMarks = marks.asSequence().filter(MarkOfStudentPredicate(student)).filterNotNull().toList()
            studentsMarks.add(studentMarks)
        }

        // This is an unchecked cast, so the caller must expect R to be a List of List<MarkDTO>.
        return studentsMarks as R
    }
}
