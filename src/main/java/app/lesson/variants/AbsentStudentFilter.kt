/*
 * Returns true when a pupil's contact is among the fragment model's absent students.
 */
package app.lesson.variants

import ru.talrilix.school.library.model.ChildInfo

class AbsentStudentFilter(val presenter: VariantDistributionFragment) : Function1<ChildInfo, Boolean> {

    override fun invoke(childInfo: ChildInfo): Boolean =
        presenter.model.absentStudents.contains(childInfo.child.contact)
}
