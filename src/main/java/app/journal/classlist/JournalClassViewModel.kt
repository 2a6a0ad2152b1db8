/*
 * Loads the journal's class list from three sources and merges them into one list of subjects with
 * nested groups for the view. The three sources are general groups with their subjects,
 * extracurricular groups with their activities, and additional-education groups with their
 * programs. loadData launches a coroutine that publishes a loading state and starts the three
 * loads as concurrent async tasks that write into one shared list. It waits for all three, then
 * publishes the list sorted by education type. Every published state is both rendered and stored
 * in current, which the state property exposes.
 */
package app.journal.classlist

import java.util.Collections
import java.util.Date

import androidx.lifecycle.viewModelScope
import app.chat.data.SchoolRepository
import app.resources.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.ui.journal_class.JournalGroupUIModel
import ru.talrilix.school.data.model.ui.journal_class.JournalSubjectUIModel

class JournalClassViewModel(
    private val networkRepository: SchoolRepository
) : BaseViewModel<JournalClassViewState>() {

    /**
     * Last state passed to setState; starts as the default state with no data, no error and not
     * loading.
     */
    private var current: JournalClassViewState = JournalClassViewState()

    public override val state: JournalClassViewState
        get() = current
    private val resultData: MutableList<JournalSubjectUIModel> = arrayListOf()

    override fun prepareState(state: JournalClassViewState) {
        // Stores the given state without rendering it.
        setState(state as JournalClassViewState)
    }

    /**
     * Only records the state; callers that want the view updated call render first, as loadData
     * does each time.
     */
    fun setState(state: JournalClassViewState) {
        current = state
    }

    /**
     * A tapped group opens its journal on today's lessons.
     */
    fun selectGroup(item: JournalGroupUIModel) {
        // The date passed is the moment the tap is handled.
        navigator.openJournalGroup(item, Date())
    }

    fun loadData() {
        viewModelScope.launch(Dispatchers.IO) {
            // The loading state replaces any earlier data or error, since a new state has all
            // other fields at their defaults.
            JournalClassViewState(isLoading = true).let { render(it); setState(it) }
            // A fresh list for each load so repeated calls do not accumulate or share entries.
            val resultData = Collections.synchronizedList(arrayListOf<JournalSubjectUIModel>())

            // The three loads run concurrently and each appends to the same resultData list. Each
            // adds in a single addAll call on a synchronized list.
            val usCall = async {
                // A null group list counts as a failure: this task renders and stores an error
                // state and stops, while the other two tasks keep running.
                val groups = networkRepository.getAllGroups() ?: run {
                    JournalClassViewState(
                        errorMessage = contextHolder.getString(R.string.error_system_not_available_message)
                    ).let { render(it); setState(it) }
                    return@async
                }
                // An empty list is not an error; the task simply contributes no subjects.
                if (groups.isEmpty()) return@async

                // One id per group, so a subject with several groups appears several times in the
                // request.
                val subjectIds = groups.map { it.subjectId }
                val subjects = networkRepository.getSubjects(null, subjectIds) ?: run {
                    JournalClassViewState(
                        errorMessage = contextHolder.getString(R.string.error_system_not_available_message)
                    ).let { render(it); setState(it) }
                    return@async
                }

                resultData.addAll(subjects.map { subject ->
                    JournalSubjectUIModel(
                        id = subject.id,
                        name = subject.name,
                        groups = arrayListOf<JournalGroupUIModel>().apply {
                            // Groups are numbered per subject after filtering: with group subject
                            // ids 5, 7, 5, subject 5 gets groups numbered 1 and 2 and subject 7
                            // gets 1.
                            addAll(groups.filter { it.subjectId == subject.id }.mapIndexed { index, groups ->
                                JournalGroupUIModel(
                                    number = index + 1,
                                    subjectId = subject.id,
                                    groupId = groups.id,
                                    name = groups.name ?: "",
                                    classUnitId = groups.classUnitId,
                                    classLevelId = groups.classLevelId,
                                    attestationPeriodsScheduleId = groups.attestationPeriodsScheduleId,
                                    isMetaGroup = groups.isMetagroup,
                                    subGroupIds = groups.subGroupIds,
                                    metaGroupClassLevelIds = groups.metaGroupClassLevelIds,
                                    studentIds = groups.studentIds
                                )
                            })
                        },
                        educationType = EducationType.GENERAL
                    )
                })
            }

            val ecCall = async {
                // Fails the same way as the general load when no extracurricular groups come back.
                val ecGroups = networkRepository.getEcGroups() ?: run {
                    JournalClassViewState(
                        errorMessage = contextHolder.getString(R.string.error_system_not_available_message)
                    ).let { render(it); setState(it) }
                    return@async
                }
                // Only groups bound to at least one class unit are shown
                val groups = ecGroups.filter { it.classUnitIds.isNullOrEmpty().not() }.takeIf { it.isNotEmpty() } ?: return@async
                // Each kept group contributes its activity id, and the activities fetched for them
                // become the subjects.
                val subjectIds = groups.map { it.ecActivityId }
                val subjects = networkRepository.getPagedItems(ids = subjectIds) ?: run {
                    JournalClassViewState(
                        errorMessage = contextHolder.getString(R.string.error_system_not_available_message)
                    ).let { render(it); setState(it) }
                    return@async
                }

                resultData.addAll(subjects.map { ecActivity ->
                    JournalSubjectUIModel(
                        id = ecActivity.id ?: 0,
                        name = ecActivity.name ?: "",
                        groups = arrayListOf<JournalGroupUIModel>().apply {
                            addAll(groups.filter { it.ecActivityId == ecActivity.id }
                                .mapIndexed { index, ecGroup ->
                                    JournalGroupUIModel(
                                        number = index + 1,
                                        subjectId = ecActivity.id!!,
                                        groupId = ecGroup.id,
                                        name = ecGroup.name ?: "",
                                        classUnitId = ecGroup.classUnitIds?.firstOrNull(),
                                        classLevelId = ecGroup.classLevelIds?.firstOrNull(),
                                        attestationPeriodsScheduleId = null,
                                        isMetaGroup = false,
                                        subGroupIds = null,
                                        metaGroupClassLevelIds = null,
                                        studentIds = ecGroup.studentIds,
                                        educationType = EducationType.EXTRACURRICULAR
                                    )
                                })
                        },
                        educationType = EducationType.EXTRACURRICULAR
                    )
                })
            }

            val aeCall = async {
                // The group and program requests run one after the other inside this task; only a
                // null group list is treated as an error, and a null program list just leaves
                // every group without a program.
                val groups = networkRepository.getAeGroups(null)
                val locations = networkRepository.getAeProgramsDefault()
                if (groups == null) {
                    JournalClassViewState(
                        errorMessage = contextHolder.getString(R.string.error_system_not_available_message)
                    ).let { render(it); setState(it) }
                    return@async
                }
                if (groups.isNotEmpty()) {
                    resultData.addAll(groups.map { creativeAssociation ->
                        val program = locations?.firstOrNull { it.aeGroupIds?.contains(creativeAssociation.id ?: 0) == true }
                        // Each additional-education group becomes its own subject entry with
                        // exactly one group numbered 1, so two groups of the same program give two
                        // entries sharing its id; without a program the id is 0 and the name falls
                        // back to the group's name.
                        JournalSubjectUIModel(
                            id = program?.id ?: 0,
                            name = program?.name ?: creativeAssociation.name ?: "",
                            groups = arrayListOf<JournalGroupUIModel>().apply {
                                add(
                                    JournalGroupUIModel(
                                        number = 1,
                                        subjectId = program?.id ?: 0,
                                        groupId = creativeAssociation.id ?: 0,
                                        name = creativeAssociation.name ?: "",
                                        classUnitId = null,
                                        classLevelId = null,
                                        attestationPeriodsScheduleId = null,
                                        isMetaGroup = false,
                                        subGroupIds = null,
                                        metaGroupClassLevelIds = null,
                                        studentIds = creativeAssociation.studentProfileIds,
                                        educationType = EducationType.ADDITIONAL
                                    )
                                )
                            },
                            educationType = EducationType.ADDITIONAL
                        )
                    })
                }
            }

            // Waiting on all three keeps the final list from being built before every task has
            // finished adding its share.
            usCall.await()
            ecCall.await()
            aeCall.await()
            // Entries are ordered by the declaration order of EducationType; sortedBy is stable
            // and each task adds its entries in one call, so entries of one type keep the order
            // their task produced.
            JournalClassViewState(data = resultData.sortedBy { it.educationType }).let { render(it); setState(it) }
        }
    }
}
