/*
 * Saves one journal cell's attendance and marks through the view model. It first renders and
 * stores a loading state, then sends attendance when needed, then handles the cell's existing
 * marks by education type, and then sends each new non-empty mark. Each step reports a Pair whose
 * first value is the success flag and whose second value is a message. When a step fails,
 * showError is rendered with that message and the function returns, so presenter.state stays at
 * the loading state.
 */
package app.journal.addmarks

import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.ui.diary.GradeUiModel

import app.session.init.AppComponentHolder
import app.auth.session.toDateString
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.journal.AddEcMarkItem
import ru.talrilix.school.data.model.network.journal.AddMarkItem
import ru.talrilix.school.data.model.network.journal.GradeSystem
import ru.talrilix.school.data.model.ui.journal.JournalMarksModel
import java.util.Locale

suspend fun saveMarks(
    presenter: AddMarksViewModel,
    model: JournalMarksModel,
    overwrite: Boolean,
    isTeacher: Boolean,
    markItemList: ArrayList<MarkItem>
) {
    // The loading state keeps the current controls and lastDatePeriod. The markForId lookups
    // further down search this same control list.
    val controls = presenter.state.data
    val lastDatePeriod = presenter.state.lastDatePeriod
    // The loading state is both rendered and stored, so presenter.state.data read later in this
    // function comes from this object.
    AddMarksViewState(isLoading = true, data = controls, lastDatePeriod = lastDatePeriod)
        .apply {
            presenter.render(this)
            presenter.state = this
        }

    // Attendance is sent only when model.isEmpty differs from overwrite. For example, isEmpty true
    // with overwrite false gives true, so saveAttendance runs and its first flag decides whether
    // marks are processed. When both are true, the attendance step is skipped entirely.
    val isAttendanceAlreadyExist = model.isEmpty != overwrite
    if (!isAttendanceAlreadyExist || presenter.saveAttendance(
            model,
            overwrite,
            isTeacher
        ).first
    ) {

        // The cell's existing marks are handled before any new mark is sent. The call depends on
        // education type, and a false first value aborts before any add request goes out.
        if (model.marks.isNotEmpty()) {
            val previousMarksResponse = when (model.educationType) {
                EducationType.EXTRACURRICULAR -> {
                    presenter.publishMarks(model)
                }

                EducationType.GENERAL -> {
                    presenter.deleteMarks(model)
                }

                EducationType.ADDITIONAL,
                EducationType.SPORT -> {
                    presenter.updateMarks(model)
                }
            }
            if (!previousMarksResponse.first) {
                presenter.render(
                    presenter.showError(previousMarksResponse.second)
                )
                return
            }
        }

        // The marks this save stores become the cell's marks, so a later save replaces them.
        val saved = ArrayList<GradeUiModel>()
        // When markItemList is empty, no add requests are sent and model.marks becomes an empty
        // list.
        if (markItemList.isNotEmpty()) {
            // Items whose mark string is empty are dropped. For example, three items with one
            // blank mark produce two requests.
            val tempList = ArrayList<MarkItem>()
            markItemList
                .filter { it.model.mark.isNotEmpty() }
                .forEach { tempList.add(it) }

            val networkAddMarkResponse: Pair<Boolean, String?> = when (model.educationType) {
                EducationType.GENERAL -> run {
                    tempList.forEach { markItem ->
                        val markFor = presenter.state.data?.find {
                            it.id == markItem.model.markForId
                        }
                        val addMarkRequest = AddMarkItem(
                            scheduleLessonId = model.lessonScheduleItemId,
                            studentProfileId = model.studentId,
                            controlFormId = markItem.model.markForId,
                            isExam = markFor?.isExam ?: false,
                            weight = markFor?.weight,
                            comment = markItem.model.markComment ?: "",
                            pointDate = markItem.model.placeDotDate.toDateString(),
                            isPoint = markItem.model.placeDot,
                            gradeOrigins = listOf(
                                GradeSystem(
                                    gradeSystemId = markFor?.gradeSystemId,
                                    gradeOrigin = replaceMarkNames(markItem.model.mark)
                                )
                            )
                        )
                        // Requests are sent one at a time in list order. Marks accepted before a
                        // failure are not undone here, but model.marks is not updated.
                        val request = presenter.networkRepository.addMark(addMarkRequest)
                        request.third?.id?.let { saved.add(GradeUiModel(id = it)) }
                        // Stop at the first failed request and report its result
                        if (!request.first) return@run Pair(request.first, request.second)
                    }
                    Pair(first = true, second = null)
                }

                EducationType.EXTRACURRICULAR -> run {
                    tempList.forEach { markItem ->
                        val markFor = presenter.state.data?.find {
                            it.id == markItem.model.markForId
                        }
                        // Arguments are positional in AddEcMarkItem's parameter order, with only
                        // weight named. Reordering that constructor's parameters would shift these
                        // values without a compile error wherever the types match.
                        val addEcMarkRequest = AddEcMarkItem(
                            markItem.model.markComment,
                            model.subjectId,
                            markItem.model.markForId,
                            model.groupId,
                            model.lessonScheduleItemId,
                            listOf(
                                GradeSystem(
                                    gradeSystemId = markFor?.gradeSystemId,
                                    gradeOrigin = replaceMarkNames(markItem.model.mark)
                                )
                            ),
                            markFor?.gradeSystem?.id,
                            markFor?.gradeSystem?.type,
                            markFor?.name,
                            markItem.model.placeDot,
                            markFor?.isExam ?: false,
                            markItem.model.placeDotDate.toDateString(),
                            model.studentId,
                            false,
                            weight = markFor?.weight
                        )
                        val request =
                            presenter.networkRepository.addEcMark(addEcMarkRequest)
                        request.third?.id?.let { saved.add(GradeUiModel(id = it)) }
                        // Stop at the first failed request and report its result
                        if (!request.first) return@run Pair(request.first, request.second)
                    }
                    Pair(first = true, second = null)
                }

                EducationType.ADDITIONAL,
                EducationType.SPORT -> {

                    // For ADDITIONAL and SPORT, createMarks sends the marks and is given saved to
                    // fill. Its returned Pair is checked the same way as the other branches.
                    AddMarksViewModel.createMarks(presenter, model, tempList, saved)
                }
            }
            if (!networkAddMarkResponse.first) {
                presenter.render(
                    presenter.showError(networkAddMarkResponse.second)
                )
                return
            }
        }
        // saved replaces model.marks only after every preceding step has succeeded.
        model.marks = saved
        // Unlike the loading state, this state is built without lastDatePeriod.
        AddMarksViewState(isSuccess = true, isSaved = true, data = presenter.state.data)
            .apply {
                presenter.render(this)
                presenter.state = this
            }
    } else {
        // The attendance save failed, so the error state is rendered in place of the
        // success state.
        presenter.render(
            presenter.showError(null)
        )
    }
}

// Maps the credit / no-credit labels to their grade names; numeric marks are normalized, others upper-cased
private fun replaceMarkNames(gradeIn: String): String {
    // The credit and no-credit labels are read from resources on every call, so the comparison
    // follows the current locale's strings.
    val creditMark = AppComponentHolder.resources().getString(R.string.journal_credit_put_mark)
    // A match with the credit label returns a fixed grade name instead of the label.
    if (gradeIn == creditMark) return "\u0417\u0430\u0447\u0451\u0442"
    val notCreditMark = AppComponentHolder.resources().getString(R.string.journal_not_credit_put_mark)
    if (gradeIn == notCreditMark) return "\u041d\u0435\u0437\u0430\u0447\u0451\u0442"
    // Numeric input is normalised through Int, so "05" becomes "5". Anything that fails to parse
    // is upper-cased with the root locale, so "a" becomes "A" and "4+" stays "4+".
    return try {
        gradeIn.toInt().toString()
    } catch (e: NumberFormatException) {
        gradeIn.toUpperCase(Locale.ROOT)
    }
}
