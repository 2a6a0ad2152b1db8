/*
 * Builds the add-marks screen state for a subject by starting its control-form request and its
 * lesson-comments request at the same time in the given scope, then waiting for both. The view
 * model first gets a loading state; after both answers arrive it gets the error state if either is
 * null, otherwise a state holding the non-deleted forms, the selected date and one mark row per
 * non-empty selected grade. The lesson comments only decide between those two outcomes and are not
 * copied into the state.
 */
package app.journal.addmarks

import app.auth.session.toDate
import java.time.LocalDate
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import ru.talrilix.school.data.model.network.marks.GradeSystemDictionary
import ru.talrilix.school.data.model.ui.diary.GradeUiModel
import ru.talrilix.school.data.model.ui.journal.AddMarkUiModel

class DataCoroutine(
    private val viewModel: AddMarksViewModel,
    private val controlForms: List<Int>,
    private val programId: Int,
    private val selectedGrades: List<GradeUiModel>,
    private val selectedDate: LocalDate,
    private val scope: CoroutineScope
) {
    suspend operator fun invoke() {
        val loadingState = AddMarksViewState(isLoading = true)
        viewModel.render(loadingState)
        viewModel.render(loadingState)
        // Both async calls are started before either await, so the requests overlap and the wait
        // lasts about as long as the slower one.
        val progrunCFRes = scope.async { viewModel.networkRepository.getSubjectControlForms(educationLevelIds = controlForms, subjectId = programId) }
        val lessonComments = scope.async { viewModel.networkRepository.getLessonComments(programId) }
        // An exception thrown by either request is rethrown at its await, so no error state is
        // rendered in that case.
        val controlFormsRes = progrunCFRes.await()
        val lessonCommentsRes = lessonComments.await()
        if (controlFormsRes != null && lessonCommentsRes != null) {
            // Unlike a program-based lookup, forms here are kept on deletion status alone, with no
            // check of which programs they belong to.
            val activeForms = controlFormsRes.filter { it.deletedAt.isNullOrEmpty() }
            // A grade is matched to the first active form with the same id; with no match, every
            // form-derived field of its row is null.
            val result = activeForms.let { progrunCFRes ->
                val newMarksUI = selectedGrades.filterNot(GradeUiModel::isEmpty).map { gradeModel ->
                    AddMarkUiModel(
                        markId = gradeModel.id,
                        markForId = progrunCFRes.firstOrNull { it.id == gradeModel.controlFormId }?.id,
                        markForName = progrunCFRes.firstOrNull { it.id == gradeModel.controlFormId }?.name,
                        markType = progrunCFRes.firstOrNull { it.id == gradeModel.controlFormId }?.gradeSystem?.type,
                        markTypeHint = GradeSystemDictionary.getLocalizedName(
                            progrunCFRes.firstOrNull { it.id == gradeModel.controlFormId }?.gradeSystem?.type, viewModel.contextHolder.context
                        ),
                        markMaxValue = progrunCFRes.firstOrNull { it.id == gradeModel.controlFormId }?.gradeSystem?.nmax?.toInt(),
                        // Replace the credit / no-credit words with their localized labels
                        mark = gradeModel.gradeOrigin.orEmpty().replace(
                            "Зачёт", viewModel.contextHolder.getString(ru.talrilix.school.R.string.journal_credit_put_mark)
                        ).replace(
                            "Незачёт", viewModel.contextHolder.getString(ru.talrilix.school.R.string.journal_not_credit_put_mark)
                        ),
                        placeDot = gradeModel.isPoint,
                        placeDotDate = runCatching {
                            // The day.month.year pattern must match the grade's point date exactly
                            // in field order; a missing or unparsable date yields the current time
                            // instead of failing the whole row.
                            java.text.SimpleDateFormat("dd.MM.yyyy", java.util.Locale.forLanguageTag("ru"))
                                .parse(gradeModel.pointDate.orEmpty())
                        }.getOrNull() ?: Date(),
                        markComment = gradeModel.comment
                    )
                }
                return@let newMarksUI
            }.let { marksUI ->
                AddMarksViewState(
                    data = activeForms,
                    lastDatePeriod = selectedDate.toDate(), marks = marksUI)
            }
            // This state replaces the loading state with the active forms and the built rows.
            viewModel.render(result)
            viewModel.render(result)
        } else {
            viewModel.render(viewModel.showError())
        }
    }
}
