/*
 * Builds the add-marks screen state for one program by fetching the program, then fetching its
 * control forms filtered by education level, and turning the selected grades into mark rows
 * matched to those forms. The two fetches run one after the other because the second needs the
 * control-form ids returned by the first. The view model first gets a loading state, then either
 * its error state as soon as either fetch returns null, or a final state holding the kept forms,
 * the selected date and the mark rows.
 */
package app.journal.addmarks

import app.auth.session.toDate
import java.time.LocalDate
import java.util.Date
import ru.talrilix.school.data.model.network.marks.GradeSystemDictionary
import ru.talrilix.school.data.model.ui.diary.GradeUiModel
import ru.talrilix.school.data.model.ui.journal.AddMarkUiModel

class AeDataCoroutine(val viewModel: AddMarksViewModel, val aeProgramId: Int, val controlForms: List<Int>, val selectedGrades: List<GradeUiModel>, val selectedDate: LocalDate) {
    suspend operator fun invoke() {
        val progrunProgramId = aeProgramId
        val loadingState = AddMarksViewState(isLoading = true)
        viewModel.render(loadingState)
        viewModel.render(loadingState)
        // A null program ends the flow here with the error state, so no group request is made.
        val aeProgramRes = viewModel.networkRepository.getAeProgram(progrunProgramId)
        if (aeProgramRes == null) {
            viewModel.render(viewModel.showError())
            return
        }
        // A program with no control-form ids still goes on to the group request, with an empty id
        // list.
        val programProgrunCFIds: List<Int> = aeProgramRes.aeControlFormIds.orEmpty()
        val progrunCFRes = viewModel.networkRepository.getGroupsByIds(
            ids = programProgrunCFIds,
            educationLevelIds = controlForms
        )

        if (progrunCFRes == null) {
            viewModel.render(viewModel.showError())
            return
        }
        // Only non-deleted control forms that belong to this program
        val programForms = progrunCFRes.filter { it.deletedAt.isNullOrEmpty() }
            .filter {
                // The `== true` makes a form with null program ids count as unlinked; for example,
                // a form listing programs 5 and 7 is kept when the fetched program's id is 7 and
                // dropped when it is 9.
                it.aeProgramIds?.contains(aeProgramRes.id) == true
            }
        // Each grade's form is looked up by its controlFormId in the filtered list only, so a
        // grade whose form was deleted or not linked gets null form id, name, type and max value,
        // and its hint is built from a null type.
        val result = programForms.let { progrunCFRes ->
                val newMarksUI = selectedGrades.filterNot(GradeUiModel::isEmpty).map { gradeModel ->
                    AddMarkUiModel(
                        markId = gradeModel.id,
                        markForId = progrunCFRes.firstOrNull { it.id == gradeModel.controlFormId }?.id,
                        markForName = progrunCFRes.firstOrNull { it.id == gradeModel.controlFormId }?.name,
                        markType = progrunCFRes.firstOrNull { it.id == gradeModel.controlFormId }?.gradeSystem?.type,
                        markTypeHint = GradeSystemDictionary.getLocalizedName(
                            progrunCFRes.firstOrNull { it.id == gradeModel.controlFormId }?.gradeSystem?.type,
                            viewModel.contextHolder.context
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
                            // The point date is parsed as day.month.four-digit-year; a null date
                            // becomes an empty string, which fails to parse, and any parse
                            // exception also falls back to the current time via Date().
                            java.text.SimpleDateFormat("dd.MM.yyyy", java.util.Locale.forLanguageTag("ru"))
                                .parse(gradeModel.pointDate.orEmpty())
                        }.getOrNull() ?: Date(),
                        markComment = gradeModel.comment
                    )
                }
                // The mark rows go on to the state builder, which stores the filtered forms as
                // data, not the raw group response.
                return@let newMarksUI
            }.let { marksUI ->
                AddMarksViewState(
                    data = programForms,
                    lastDatePeriod = selectedDate.toDate(), marks = marksUI)
            }
        viewModel.render(result)
        viewModel.render(result)
    }
}
