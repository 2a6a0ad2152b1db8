/*
 * Matches a mark to one student when the mark's studentProfileId equals the student's id, and
 * StudentMarksMapper filters with it.
 */
package app.finals.marks.callbacks

import kotlin.jvm.internal.Lambda

import ru.talrilix.school.library.journal.core.model.MarkDTO
import ru.talrilix.school.library.mvp.models.StudentProfileDTO

class MarkOfStudentPredicate(val student: StudentProfileDTO) : Lambda<Boolean>(1), (MarkDTO) -> Boolean {

    override fun invoke(markDTO: MarkDTO): Boolean {
        return markDTO.studentProfileId == student.id
    }
}
