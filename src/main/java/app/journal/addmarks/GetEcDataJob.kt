/*
 * Loads the data for the add-marks screen and turns the given grades into editable mark models.
 * run renders a state with only isSuccess set, starts two network requests in scopeIO and waits
 * for both. If both return and the activity list is non-empty, it filters the control forms, maps
 * the grades and writes the result to viewModel.state. Otherwise it renders showError(). The job
 * reads and writes the shared viewModel.state and hands each new state to render.
 */
package app.journal.addmarks

import app.auth.session.toDate

import app.session.init.AppComponentHolder
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.lesson.ControlForm
import ru.talrilix.school.data.model.network.marks.GradeSystemDictionary
import ru.talrilix.school.data.model.ui.diary.GradeUiModel
import ru.talrilix.school.data.model.ui.journal.AddMarkUiModel

class GetEcDataJob(
    private val viewModel: AddMarksViewModel,
    private val activities: List<Int>,
    private val ecTypeId: Int,
    private val gradeUiModels: List<GradeUiModel>,
    private val date: LocalDate
) {
    suspend fun run(scopeIO: CoroutineScope) {
        // Replaces the whole state, so any earlier data and marks are dropped before the requests
        // run.
        viewModel.state = AddMarksViewState(isSuccess = true)
        viewModel.render(viewModel.state)
        // Both requests start before either is awaited, so they run at the same time, and a
        // failure in one surfaces at its await.
        val controlFormsAsync = scopeIO.async {
            viewModel.networkRepository.getStudentsByIds(
                ids = activities,
                ecTypeId = ecTypeId
            )
        }
        val activitiesAsync = scopeIO.async {
            viewModel.networkRepository.getPagedItems(
                educationTypeId = listOf(ecTypeId)
            )
        }
        val controlForms = controlFormsAsync.await()
        val activities = activitiesAsync.await()
        if (controlForms != null && activities != null && activities.isNotEmpty()) {
            // Keeps only forms that are not deleted and belong to the first activity's form; an
            // empty activities list leads to the error state.
            val applicableControlForms: List<ControlForm> = controlForms
                .filter { cf ->
                    cf.deletedAt.isNullOrEmpty()
                }
                .filter { activityApplicableFormsModel ->
                    activityApplicableFormsModel.fieldFormRelation?.ecFormId == activities.first().ecFormId
                }
            // Grades flagged isEmpty are dropped. Each remaining grade is matched to an applicable
            // form by controlFormId. When no form matches, the form id, name, type, hint and max
            // value all come out null.
            val marksModel = gradeUiModels
                .filterNot { it.isEmpty }
                .map { model ->
                    val applicableForm = applicableControlForms.firstOrNull { it.id == model.controlFormId }
                    val gradeSystem = applicableForm?.gradeSystem
                    val pointType = GradeSystemDictionary.getLocalizedName(
                        gradeSystem?.type,
                        viewModel.contextHolder.context
                    )
                    // A null gradeOrigin becomes an empty string. The two Russian credit words are
                    // then swapped for their localized string resources.
                    val safeGradeOrigin = (model.gradeOrigin ?: "").replace(
                        "Зачёт",
                        AppComponentHolder.resources().getString(R.string.journal_credit_put_mark)
                    ).replace(
                        "Незачёт",
                        AppComponentHolder.resources().getString(R.string.journal_not_credit_put_mark)
                    )
                    // An unparseable point date falls back to the current date
                    val date = runCatching {
                        // A null pointDate is parsed as an empty string, which throws, so it also
                        // falls back to the current date.
                        SimpleDateFormat(
                            "dd.MM.yyyy",
                            Locale.forLanguageTag("ru")
                        ).parse(model.pointDate ?: "")
                    }.getOrElse { Date() }
                    AddMarkUiModel(
                        markId = model.id,
                        markForId = applicableForm?.id,
                        markForName = applicableForm?.name,
                        markType = gradeSystem?.type,
                        markTypeHint = pointType,
                        markMaxValue = gradeSystem?.nmax?.toInt(),
                        mark = safeGradeOrigin,
                        placeDot = model.isPoint,
                        placeDotDate = date,
                        markComment = model.comment
                    )
                }
            // lastDatePeriod comes from the constructor's date, not from the per-grade date that
            // shadows it inside the map.
            viewModel.state = AddMarksViewState(
                data = applicableControlForms,
                lastDatePeriod = date.toDate(),
                marks = marksModel
            )
            viewModel.render(viewModel.state)
            return
        }
        // Reached when either response is null or the activity list is empty.
        viewModel.render(viewModel.showError())
    }
}
