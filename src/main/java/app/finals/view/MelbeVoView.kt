/*
 * Moxy view that shows students with their attestation cells. Each command keeps only its latest
 * call for replay, except the OneExecution ones (the loading toggles and mark details), which run
 * once and are not replayed.
 */
package app.finals.view

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

import app.homework.view2.LoadingView
import app.attestation.model.AttestationCell
import ru.talrilix.school.library.mvp.models.StudentProfileDTO

@StateStrategyType(AddToEndSingleStrategy::class)
interface MelbeVoView : LoadingView {

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showLoading3()

    fun showStudentMarks(students: List<StudentProfileDTO>, marks: List<List<AttestationCell>>)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun hideLoading3()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showMarkDetails(mark: AttestationCell)
}
