/*
 * Backs the screen that edits one journal cell (a student's marks and absence mark for one lesson)
 * and keeps its AddMarksViewState. The public load and save entry points only launch an IO
 * coroutine and hand this view model to a helper job. The synchronous methods here each do one
 * kind of network step and report it as a Pair of a success flag and an optional server message.
 * They block on their requests, so they belong on a background thread such as the IO jobs launched
 * here. createMarks reads the control forms in state.data, so those must be loaded before marks
 * are created.
 */
package app.journal.addmarks

import ru.talrilix.school.data.model.ui.diary.GradeUiModel
import java.time.LocalDate
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.viewModelScope
import app.auth.session.toDateString
import timber.log.Timber
import app.session.init.AppComponentHolder
import app.chat.data.SchoolRepository
import app.journal.melbevo.deleteEcMark
import app.journal.melbevo.deleteMark
import app.auth3.UserPreferences
import app.resources.BaseViewModel
import com.squareup.moshi.Moshi
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.network.BasicResponse
import ru.talrilix.school.data.model.network.attendance.CreateAeAttendance
import ru.talrilix.school.data.model.network.attendance.CreateAttendance
import ru.talrilix.school.data.model.network.attendance.CreateEcAttendance
import ru.talrilix.school.data.model.network.journal.AddAeMarkItem
import ru.talrilix.school.data.model.network.journal.GradeSystem
import ru.talrilix.school.data.model.ui.journal.JournalMarksModel

class AddMarksViewModel(
    val networkRepository: SchoolRepository,
    private val userPreferences: UserPreferences
) : BaseViewModel<AddMarksViewState>() {
    /**
     * Current screen state; the setter only stores the value, so every change is a whole-object
     * replacement.
     */
    public override var state = AddMarksViewState()
        set(value) {
            field = value
        }

    /**
     * Builds a failure state, stores it and returns it, so the caller can also push the same
     * object to the view. A null message falls back to the generic "system not available" string
     * resource.
     */
    fun showError(message: String? = null): AddMarksViewState {
        // Only the loaded control forms and period survive; all flags and marks are reset
        val newState = AddMarksViewState(
            isSuccess = false,
            message = message ?: contextHolder.getString(R.string.error_system_not_available_message),
            data = state.data,
            lastDatePeriod = state.lastDatePeriod
        )
        state = newState
        return newState
    }

    /**
     * addOrRemove true creates an absence mark, false deletes the one whose id is in isEmptyId.
     * The request is picked by education type.
     */
    fun saveAttendance(
        model: JournalMarksModel,
        addOrRemove: Boolean,
        selected: Boolean
    ): Pair<Boolean, String?> {
        // This initial failure with no message is returned when addOrRemove is false but isEmptyId
        // is null, because neither branch then runs.
        var result = Pair<Boolean, String?>(false, null)
        // An unselected switch means nothing is sent, and it counts as success.
        if (!selected) return Pair(true, null)
        if (addOrRemove) {
            when (model.educationType) {
                EducationType.GENERAL -> {
                    val sendingModel = CreateAttendance(model.lessonScheduleItemId, model.studentId)
                    try {
                        val response = networkRepository.serverApi
                            .postAttendance(networkRepository.userPreferences.authCookie, sendingModel).execute()
                        // Only HTTP 200 counts as success. Any other code parses the error body as
                        // BasicResponse and returns its message, which may be null.
                        if (response.code() == 200) {
                            result = Pair(true, null)
                        } else {
                            result = Pair(false,
                                Moshi.Builder().build().adapter(BasicResponse::class.java)
                                    .fromJson(response.errorBody()?.string() ?: "")?.message)
                        }
                    } catch (e: Throwable) {
                        Timber.e(e)
                        // A thrown request or parse error is logged and reported as failure with
                        // no message, leaving the loop of the caller to decide.
                        return Pair(false, null)
                    }
                }
                EducationType.EXTRACURRICULAR -> {
                    val sendingModel = CreateEcAttendance(model.lessonScheduleItemId, model.studentId)
                    try {
                        val response = networkRepository.serverApi
                            .postEcAttendance(networkRepository.userPreferences.authCookie, sendingModel).execute()
                        if (response.code() == 200) {
                            result = Pair(true, null)
                        } else {
                            result = Pair(false,
                                Moshi.Builder().build().adapter(BasicResponse::class.java)
                                    .fromJson(response.errorBody()?.string() ?: "")?.message)
                        }
                    } catch (e: Throwable) {
                        Timber.e(e)
                        return Pair(false, null)
                    }
                }
                // Additional education and sport send the same CreateAeAttendance body through the
                // repository, which returns the Pair itself; no exception handling is done here
                // for these two.
                EducationType.ADDITIONAL -> {
                    val sendingModel = CreateAeAttendance(model.lessonScheduleItemId, model.studentId)
                    result = networkRepository.createAttendance(sendingModel)
                }
                EducationType.SPORT -> {
                    val sendingModel = CreateAeAttendance(model.lessonScheduleItemId, model.studentId)
                    result = networkRepository.createAttendance(sendingModel)
                }
            }
        } else if (!addOrRemove && (model.isEmptyId != null)) {
            when (model.educationType) {
                EducationType.GENERAL -> {
                    try {
                        val response = networkRepository.serverApi
                            .deleteAttendance(networkRepository.userPreferences.authCookie, model.isEmptyId!!).execute()
                        if (response.code() == 200) {
                            result = Pair(true, null)
                        } else {
                            result = Pair(false,
                                Moshi.Builder().build().adapter(BasicResponse::class.java)
                                    .fromJson(response.errorBody()?.string() ?: "")?.message)
                        }
                    } catch (e: Throwable) {
                        Timber.e(e)
                        return Pair(false, null)
                    }
                }
                EducationType.EXTRACURRICULAR -> {
                    try {
                        val response = networkRepository.serverApi
                            .deleteEcAttendance(networkRepository.userPreferences.authCookie, model.isEmptyId!!).execute()
                        if (response.code() == 200) {
                            result = Pair(true, null)
                        } else {
                            result = Pair(false,
                                Moshi.Builder().build().adapter(BasicResponse::class.java)
                                    .fromJson(response.errorBody()?.string() ?: "")?.message)
                        }
                    } catch (e: Throwable) {
                        Timber.e(e)
                        return Pair(false, null)
                    }
                }
                EducationType.ADDITIONAL -> {
                    result = networkRepository.deleteAeAttendance(model.isEmptyId!!)
                }
                EducationType.SPORT -> {
                    result = networkRepository.deleteAeAttendance(model.isEmptyId!!)
                }
            }
        }

        return result
    }

    /**
     * Deletes each mark that has a server id in list order, skipping marks without one. It stops
     * at the first failure and returns that result. An empty list or all-null ids yields (true,
     * null).
     */
    fun deleteMarks(model: JournalMarksModel): Pair<Boolean, String?> {
        var result: Pair<Boolean, String?> = Pair(true, null)
        model.marks.forEach {
            if (it.id != null) {
                result = networkRepository.deleteMark(it.id!!)
                if (!result.first) return result
            }
        }
        return result
    }

    /**
     * Same loop as deleteMarks, but each mark with an id goes through cancelMark. It stops on the
     * first failure.
     */
    fun updateMarks(model: JournalMarksModel): Pair<Boolean, String?> {
        var result: Pair<Boolean, String?> = Pair(true, null)
        model.marks.forEach {
            if (it.id != null) {
                result = networkRepository.cancelMark(it.id!!)
                if (!result.first) return result
            }
        }
        return result
    }

    /**
     * Same loop again, calling deleteEcMark for each mark with an id. It stops on the first
     * failure.
     */
    fun publishMarks(model: JournalMarksModel): Pair<Boolean, String?> {
        var result: Pair<Boolean, String?> = Pair(true, null)
        model.marks.forEach {
            if (it.id != null) {
                result = networkRepository.deleteEcMark(it.id!!)
                if (!result.first) return result
            }
        }
        return result
    }

    /** Loads the subject's control forms and turns the cell's marks into rows (school journal). */
    fun getData(educationLevelIds: List<Int>, subjectId: Int, marks: List<GradeUiModel>, lastDatePeriod: LocalDate) {
        // The launching coroutine scope is passed to the job as its last argument, alongside this
        // view model for state updates.
        viewModelScope.launch(Dispatchers.IO) {
            DataCoroutine(this@AddMarksViewModel, educationLevelIds, subjectId, marks, lastDatePeriod, this)()
        }
    }

    /** The same for an extracurricular activity. */
    fun getAcmeData(educationLevelIds: List<Int>, subjectId: Int, marks: List<GradeUiModel>, lastDatePeriod: LocalDate) {
        viewModelScope.launch(Dispatchers.IO) {
            GetEcDataJob(this@AddMarksViewModel, educationLevelIds, subjectId, marks, lastDatePeriod).run(this)
        }
    }

    /** The same for an additional-education program (acmeId is the program). */
    fun getAeData(acmeId: Int, educationLevelIds: List<Int>, marks: List<GradeUiModel>, lastDatePeriod: LocalDate) {
        viewModelScope.launch(Dispatchers.IO) {
            AeDataCoroutine(this@AddMarksViewModel, acmeId, educationLevelIds, marks, lastDatePeriod)()
        }
    }

    /**
     * Saves the cell: the absence mark when the switch was changed, then the edited marks (the old
     * ones are removed first and the rows sent again).
     */
    fun getMarks(baseData: JournalMarksModel, empty: Boolean, markChanged: Boolean, markList: List<MarkItem>) {
        // The rows are copied into a new ArrayList so later edits to the caller's list cannot
        // change what is being saved.
        viewModelScope.launch(Dispatchers.IO) {
            saveMarks(this@AddMarksViewModel, baseData, empty, markChanged, ArrayList(markList))
        }
    }

    /** Removes the cell's marks, or its absence mark when it has no marks. */
    fun removeMarks(model: JournalMarksModel) {
        viewModelScope.launch(Dispatchers.IO) {
            RemoveMarksJob(this@AddMarksViewModel, model).run()
        }
    }

    /**
     * Replaces the state wholesale; the cast only restates the parameter's type.
     */
    override fun prepareState(currentState: AddMarksViewState) {
        state = currentState as AddMarksViewState
    }

    companion object {
        /**
         * Creates one additional-education mark per row and reports the first failure. Each row's
         * control form is found in state.data by markForId. If the forms are not loaded or none
         * matches, name, weight and the form ids are null and isExam is false. Ids of created
         * marks are appended to saved, so the caller can see what already exists after a partial
         * failure. An empty newMarks returns (true, null).
         */
        fun createMarks(
            viewModel: AddMarksViewModel,
            model: JournalMarksModel,
            newMarks: ArrayList<MarkItem>,
            saved: MutableList<GradeUiModel> = ArrayList()
        ): Pair<Boolean, String?> {
            val result = Pair<Boolean, String?>(true, null)
            newMarks.forEach {
                val markFor = viewModel.state.data?.firstOrNull { state -> state.id == it.model.markForId }
                val item = AddAeMarkItem(
                    aeLessonId = model.lessonScheduleItemId,
                    studentProfileId = model.studentId,
                    comment = it.model.markComment,
                    isPoint = it.model.placeDot,
                    name = markFor?.name,
                    gradeSystem = listOf(
                        GradeSystem(
                            gradeSystemId = markFor?.gradeSystemId,
                            gradeOrigin = if (it.model.mark == viewModel.contextHolder.getString(R.string.journal_credit_put_mark)) {
                                "Зачёт"
                            } else if (it.model.mark == viewModel.contextHolder.getString(R.string.journal_not_credit_put_mark)) {
                                "Незачёт"
                            } else {
                                // Numeric marks are normalised through an int parse, e.g. "05"
                                // becomes "5". Anything non-numeric is sent upper-cased, e.g. "a"
                                // becomes "A".
                                try {
                                    Integer.parseInt(it.model.mark).toString()
                                } catch (e: NumberFormatException) {
                                    it.model.mark.uppercase()
                                }
                            }
                        )
                    ),
                    weight = markFor?.weight,
                    aeControlFormId = markFor?.id,
                    pointDate = it.model.placeDotDate.toDateString(),
                    teacherId = viewModel.userPreferences.schoolTeacherId,
                    gradeSystemId = markFor?.gradeSystemId,
                    aeGroupId = model.groupId,
                    isCriterion = false,
                    isExam = markFor?.isExam ?: false
                )
                val response = viewModel.networkRepository.addAeMark(item)
                // The id is recorded before the success check, so a response carrying both an id
                // and a failure still adds that id.
                response.third?.id?.let { saved.add(GradeUiModel(id = it)) }
                // Remaining rows are not sent once one fails.
                if (!response.first) {
                    return Pair(response.first, response.second)
                }
            }
            return result
        }
    }
}
