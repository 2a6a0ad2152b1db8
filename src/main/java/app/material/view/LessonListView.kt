/*
 * Declares lesson list commands for stages, groups, subjects and their empty states. Title and
 * stage count run once; every other command keeps its latest call for replay.
 */
package app.material.view

import app.material.model.GroupViewModel
import app.material.model.LessonStageModel
import library.filters.model.SubjectViewModel
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface LessonListView : BaseMaterialView {

    fun hideLessons()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showLessonTitle(title: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showStageCount(count: Int)

    fun showStages(stages: List<LessonStageModel>)

    fun showGroups(groups: List<GroupViewModel>)

    fun showSelectGroup()

    fun showLessonsEmpty()

    fun showGroupsEmpty()

    fun showGroupName(groupName: String)

    /**
     * Kept apart from showGroups; on replay the latest calls of both run in the order they were
     * last made.
     */
    fun clearGroups()

    fun hideList()

    fun showSubjectPicker()

    fun showSubjects(subjects: List<SubjectViewModel>)

    fun showSubjectsEmpty()
}
