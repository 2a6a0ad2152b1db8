/*
 * Declares the commands a student-list presenter sends to its screen: show the students, enable
 * the save controls, show the group, and finish with the chosen students.
 */
package student.list.view

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.talrilix.school.library.mvp.models.GroupDTO
import ru.talrilix.school.library.mvp.models.StudentProfileDTO
import ru.talrilix.school.library.mvp.models.StudentProfileWrapper

/**
 * Moxy keeps only the latest call of each command and replays it to a view that attaches again.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface StudentListView : MvpView {

    fun showStudentList(studentList: List<StudentProfileWrapper>)

    fun setButtonsEnabled(isChanged: Boolean)

    fun finishWithResult(isChanged: Boolean, savedStudentIds: List<StudentProfileDTO>)

    fun showGroupInfo(group: GroupDTO)
}
