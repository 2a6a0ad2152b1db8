/*
 * Sends one mark entered in a journal cell to the server and updates the journal state to match.
 * run first renders a state rebuilt from the current one, then turns the typed value into grade
 * text and reads control form, weight and grade system ids from the selected control form before
 * calling addAeMark. The reply is read as a triple: on failure every student's marks list is
 * rebuilt and an error message is rendered, and on success a GradeUiModel made from the returned
 * MarkModel is appended to the selected student's marks. State is read again after the network
 * call, so changes made while it was pending are used.
 */
package app.journal.melbevo

import app.session.init.AppComponentHolder
import app.ui.util.GradeFormatter
import java.util.Date
import java.util.Locale
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.diary.GradeValue
import ru.talrilix.school.data.model.network.diary.MarkModel
import ru.talrilix.school.data.model.network.journal.AddAeMarkItem
import ru.talrilix.school.data.model.network.journal.GradeSystem
import ru.talrilix.school.data.model.ui.diary.GradeUiModel
import ru.talrilix.school.data.model.ui.journal.JournalDateUiModel
import ru.talrilix.school.data.model.ui.journal.JournalStudentUiModel
import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalNormalCell

/**
 * The cell supplies the student, group, lesson and subject ids plus its current marks; value is
 * the raw text typed for the mark.
 */
internal class SendAeMarksTask(
    private val viewModel: JournalViewModel,
    private val selectedCell: JournalNormalCell,
    private val value: String,
) {
    /**
     * Must run in a coroutine; it suspends on addAeMark and calls render on the view model both
     * before and after that call.
     */
    suspend fun run() {
        val currentState = this.viewModel.state
        val filteredData = currentState.filteredData
        val selectedControlForm = currentState.selectedControlForm
        val educationLevelIds = currentState.educationLevelIds
        val subjectId = currentState.subjectId
        // Keeps filtered data, education levels, subject and control form but passes null for the
        // message and the fourth field, so any earlier error text is cleared.
        var newState = JournalViewState(false, null, filteredData, null, educationLevelIds, subjectId, selectedControlForm)
        this.viewModel.render(newState)
        this.viewModel.render(newState)
        val studentId = this.selectedCell.studentId
        // Each control form field below is read from the state separately and is null when no
        // control form is selected.
        val formForName = this.viewModel.state.selectedControlForm
        val controlFormName = if (formForName != null) formForName.name else null
        // A lone dot flags a point mark; the dot still goes through the grade conversion below
        // and, not being a number, is sent upper-cased as ".".
        val isPoint = this.value == "."
        val groupId = this.selectedCell.groupId
        val formForWeight = this.viewModel.state.selectedControlForm
        val weight: Int?
        if (formForWeight != null) {
            weight = formForWeight.weight
        } else {
            weight = null
        }

        val formForGradeSystem = this.viewModel.state.selectedControlForm
        val gradeSystemId: Int?
        if (formForGradeSystem != null) {
            gradeSystemId = formForGradeSystem.gradeSystemId
        } else {
            gradeSystemId = null
        }

        // Credit labels are sent as fixed words, numbers as-is, anything else upper-cased.
        var gradeIn = this.value
        var grade: String
        // The credit words are compared against string resources, so the match follows the
        // language the resources resolve to.
        if (this.value == AppComponentHolder.resources().getString(R.string.journal_credit_put_mark)) {
            grade = "Зачёт"
        } else if (gradeIn == AppComponentHolder.resources().getString(R.string.journal_not_credit_put_mark)) {
            grade = "Незачёт"
        } else {
            try {
                // Parsing normalises numbers, so "07" is sent as "7" and "+5" as "5"; text that is
                // not an int goes to the catch.
                grade = Integer.parseInt(gradeIn).toString()
            } catch (e: NumberFormatException) {
                gradeIn = this.value
                val locale = Locale.ROOT
                // Locale.ROOT keeps upper-casing independent of the device locale, so "b" becomes
                // "B" on every device.
                grade = gradeIn.uppercase(locale)
            }
        }

        // The grade is sent as a single GradeSystem entry paired with the control form's grade
        // system id.
        val grades = listOf(GradeSystem(gradeSystemId, grade))
        val periodId = this.viewModel.userPreferences.getSchoolTeacherId()
        val formForId = this.viewModel.state.selectedControlForm
        val controlFormId: Int?
        if (formForId != null) {
            controlFormId = formForId.id
        } else {
            controlFormId = null
        }

        // The same gradeSystemId is read again to fill the mark's own grade system field.
        val formForMarkGradeSystem = this.viewModel.state.selectedControlForm
        val markGradeSystemId: Int?
        if (formForMarkGradeSystem != null) {
            markGradeSystemId = formForMarkGradeSystem.gradeSystemId
        } else {
            markGradeSystemId = null
        }

        val lessonScheduleItemId = this.selectedCell.lessonScheduleItemId
        val formForExam = this.viewModel.state.selectedControlForm
        // A missing control form and a null isExam both count as not an exam.
        val isExam: Boolean = formForExam?.isExam ?: false

        // Arguments are positional, so reordering them silently changes which field receives which
        // value; slots not tied to the cell, the control form or the grade are passed as null,
        // false or an empty string.
        val markItem = AddAeMarkItem(
            null, controlFormId, groupId, lessonScheduleItemId, "", null, null, null,
            null, null, null, null, null, null, false,
            isPoint, null, null, null,
            null, studentId, periodId, null, null, weight,
            grades, markGradeSystemId, controlFormName, null, isExam, null
        )
        // The reply is used as a triple: first is cast to Boolean for success, second to the error
        // text, third to the saved MarkModel; a first that is not a Boolean throws.
        val result = this.viewModel.networkRepository.addAeMark(markItem)
        if (!(result.first as Boolean)) {
            val failedData = this.viewModel.state.filteredData
            if (failedData != null) {
                val studentIterator = failedData.third.iterator()

                while (true) {
                    if (!studentIterator.hasNext()) {
                        break
                    }

                    val student: JournalStudentUiModel = studentIterator.next()
                    val updatedMarks = ArrayList<GradeUiModel>()
                    val marks = student.marks
                    // Sized to the student's mark count, since exactly one entry is added per
                    // existing mark.
                    val mergedMarks = ArrayList<GradeUiModel>(marks.size)
                    val markIterator = marks.iterator()

                    // Replace each mark with the matching one held by the selected cell.
                    while (markIterator.hasNext()) {
                        val mark = markIterator.next()
                        val cellMarkIterator = this.selectedCell.marks.iterator()
                        var matchedMark: GradeUiModel? = null

                        // Stops at the first cell mark equal to the current one; when none is
                        // equal, the student's own mark is kept.
                        while (true) {
                            if (cellMarkIterator.hasNext()) {
                                val candidate = cellMarkIterator.next()
                                if (mark != candidate) {
                                    continue
                                }

                                matchedMark = candidate
                                break
                            }

                            break
                        }

                        mergedMarks.add(matchedMark ?: mark)
                    }

                    updatedMarks.addAll(mergedMarks)
                    // Every student, not only the one in the selected cell, gets a fresh list with
                    // the same number of marks.
                    student.marks = updatedMarks
                }
            }

            val message: String
            val errorText = result.second as String?
            if (errorText is String) {
                message = errorText
            } else {
                // A null error text is replaced by the system-not-available string from the
                // context holder.
                message = this.viewModel.contextHolder.getString(R.string.error_system_not_available_message)
            }

            val stateAfterError = this.viewModel.state
            val cellSubjectId = this.selectedCell.subjectId
            // The message is set here, and the subject id comes from the selected cell rather than
            // from the current state.
            newState = JournalViewState(
                false, message, stateAfterError.filteredData, null,
                stateAfterError.educationLevelIds, cellSubjectId, stateAfterError.selectedControlForm
            )
            this.viewModel.render(newState)
            this.viewModel.render(newState)
        } else {
            // Nothing is rendered on success when filteredData is null, so the state rendered
            // before the call stays in place.
            val successData = this.viewModel.state.filteredData
            if (successData != null) {
                val studentIterator = successData.third.iterator()

                while (true) {
                    if (!studentIterator.hasNext()) {
                        break
                    }

                    val student: JournalStudentUiModel = studentIterator.next()
                    // Only the student of the selected cell receives the new mark; a null saved
                    // mark leaves that student unchanged.
                    if (student.id == this.selectedCell.studentId) {
                        val savedMark = result.third as MarkModel?
                        if (savedMark != null) {
                            // Text is formatted from the saved mark with the user's grade type
                            // setting, not taken from the typed value.
                            val markText = GradeFormatter
                                .formatMarkValue(this.viewModel.userPreferences.getGradeType(), savedMark)
                            val marks = student.marks
                            val markId = savedMark.id
                            val values = savedMark.values
                            val gradeValue: GradeValue?
                            if (values != null) {
                                // Only the first value's grade supplies the origin; null or empty
                                // values leave origin null.
                                gradeValue = values.firstOrNull()?.grade
                            } else {
                                gradeValue = null
                            }

                            var origin: String? = null
                            if (gradeValue != null) {
                                origin = gradeValue.origin
                            }

                            val gradeSystemType = savedMark.gradeSystemType
                            val markWeight = savedMark.weight
                            val datesData = this.viewModel.state.filteredData
                            // The second part of filteredData holds the journal dates, the third
                            // part the students.
                            val dateIterator = datesData!!.second.iterator()
                            var matchedDate: JournalDateUiModel? = null

                            // Find the journal date of the lesson the mark belongs to.
                            while (true) {
                                if (dateIterator.hasNext()) {
                                    val candidate = dateIterator.next()
                                    val lessonId = savedMark.aeLessonId
                                    // A null aeLessonId skips every date, so the mark's date falls
                                    // back to the current time.
                                    if (lessonId == null || candidate.lessonScheduleItemId != lessonId) {
                                        continue
                                    }

                                    matchedDate = candidate
                                    break
                                }

                                break
                            }

                            // Example: a lesson id of 12 that matches no journal date gives the
                            // mark the current moment as its date.
                            val lessonDate = (if (matchedDate != null) matchedDate.date else null)
                                ?: Date()
                            val point = savedMark.isPoint
                            var isExamMark = false
                            // Null point and exam flags from the server count as false.
                            val isPointMark = if (point != null) point else false
                            val pointDate = savedMark.pointDate
                            val aeControlFormId = savedMark.aeControlFormId
                            val exam = savedMark.isExam
                            if (exam != null) {
                                isExamMark = exam
                            }

                            val aeLessonId = savedMark.aeLessonId
                            // Built positionally; id, origin, weight, control form, lesson and
                            // point data come from the saved mark, the text from the formatter and
                            // the date from the matched journal date.
                            val newMark = GradeUiModel(
                                markId, markText, origin, gradeSystemType, markWeight, aeControlFormId, null,
                                isExamMark, lessonDate, isPointMark, pointDate, null, false, null, aeLessonId, null
                            )
                            // Appends into a new list, so the existing marks stay and the new mark
                            // comes last.
                            student.marks = marks + newMark
                        }
                    }
                }

                val stateAfterSave = this.viewModel.state
                val cellSubjectId = this.selectedCell.subjectId
                // Clears the message and takes the subject id from the selected cell, as the error
                // path does.
                newState = JournalViewState(
                    false, null, stateAfterSave.filteredData, null,
                    stateAfterSave.educationLevelIds, cellSubjectId, stateAfterSave.selectedControlForm
                )
                this.viewModel.render(newState)
                this.viewModel.render(newState)
            }
        }
    }
}
