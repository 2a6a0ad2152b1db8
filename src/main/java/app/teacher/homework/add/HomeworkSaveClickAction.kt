/*
 * Validates the add-homework form and turns it into a save request. On a click it checks the
 * description and then the student selection, shows the first failure on the description field and
 * stops. Otherwise it rebuilds an entry for each other part of the homework being edited, adds one
 * for the current text and chooses the dates. It then shapes the request by education type and
 * passes everything to the view model. All input is read from the fragment's views, adapters and
 * viewModel.state at the moment of the click.
 */
package app.teacher.homework.add

import app.auth.session.toRequestDate

import app.auth.session.toLocalDate

import android.view.View
import java.time.LocalDate
import java.util.Date
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.homework.HomeworkEntryRequestBody
import ru.talrilix.school.data.model.network.homework.HomeworkRequestBody
import ru.talrilix.school.data.model.ui.teacher.homework.HomeworkStudentUIModel
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkAttachUIModel
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkUIModel
import ru.talrilix.school.data.model.ui.tech_support.AttachmentResponseModel

class HomeworkSaveClickAction(
    fragment: AddHomeworkFragment
) : (View) -> Unit {

    private val fragment: AddHomeworkFragment = fragment

    override fun invoke(view: View) {

        // Only null or zero-length text fails here; a description of spaces passes.
        val isDescriptionEmpty = fragment.binding.addHomework.tiHomeworkDesc.text.isNullOrEmpty()

        if (isDescriptionEmpty) {
            fragment.binding.addHomework.homeworkDescLayout.showError(
                true,
                fragment.requireContext().getString(
                    R.string.error_empty_field
                )
            )
            return
        }
        // Clears any earlier error, which would otherwise stay visible, because this same layout
        // also shows the student error below.
        fragment.binding.addHomework.homeworkDescLayout.showError(false, null)

        // Without a lesson the click ends quietly, after the error is cleared and before the
        // keyboard is hidden.
        val lessonItem = fragment.lessonItem ?: return

        fragment.hideKeyboard()

        val students = fragment.studentsAdapter.items

        // Other adapter item types are skipped, and only checked students contribute their ids.
        val selectedStudents = students.mapNotNull { (it as? HomeworkStudentUIModel)?.takeIf { i -> i.isChecked } }
            .map { it.id }

        if (selectedStudents.isEmpty()) {
            // The wording depends on homework versus classwork, but both messages appear on the
            // description field.
            val error = if (fragment.isHomework) {
                fragment.requireContext().getString(R.string.error_empty_students)
            } else {
                fragment.requireContext().getString(R.string.error_empty_students_classwork)
            }
            fragment.binding.addHomework.homeworkDescLayout.showError(true, error)
            return
        }

        val now = LocalDate.now()
        // A null selected date counts as today, so it leads to the first branch below.
        val selectedDate = fragment.selectedDate?.toLocalDate() ?: LocalDate.now()

        // A date of today or later sends the current moment, while a past date is sent unchanged.
        // For example, if today is the 10th, a choice of the 12th sends the 10th and a choice of
        // the 8th sends the 8th.
        val date = (if (selectedDate >= now) {
            Date()
        } else {
            fragment.selectedDate ?: Date()
        }).toRequestDate()

        val task = fragment.viewModel.state.selectedEditModel

        // Drops the item being edited by comparing ids as text. With no edit model, the right side
        // is the text "null", so only items whose id prints as "null" are dropped.
        val lessons = fragment.viewModel.state.data.filterNot {
            it.id.toString() == task?.id.toString()
        }.toMutableList()

        val entries = ArrayList<HomeworkEntryRequestBody>()

        // These are the other entries of the homework being edited. With no edit model the target
        // is null, so only items with a null homeworkId match.
        val editedLessons = lessons
            .filterIsInstance<TeacherHomeworkUIModel>()
            .filter { it.homeworkId == (fragment.viewModel.state.selectedEditModel?.homeworkId) }

        // Each other entry is sent again with its own description, but with the students chosen
        // now.
        for (lessonUIModel in editedLessons) {
            // Attachments belong to an entry when their id equals that entry's id, and they come
            // from the same data list.
            val attachments = lessons.filterIsInstance<TeacherHomeworkAttachUIModel>()
                .filter { it.id == lessonUIModel.id }
                .map {
                    // A missing fileId becomes 0, and a missing uri becomes the text "null".
                    AttachmentResponseModel(
                        it.fileId ?: 0,
                        it.uri?.toString().toString(),
                        it.name
                    )
                }

            // Attachments whose id is 0 are left out of both the id list and the attachment list.
            entries.add(
                HomeworkEntryRequestBody(
                    id = lessonUIModel.id,
                    homeworkId = lessonUIModel.homeworkId,
                    description = lessonUIModel.description ?: "",
                    studentIds = selectedStudents,
                    noDuration = true,
                    attachmentIds = attachments.filter { it.id != 0 }.map { it.id },
                    attachments = attachments.filter { it.id != 0 }
                )
            )
        }

        val description = fragment.binding.addHomework.tiHomeworkDesc.text.toString()

        // The form's own entry goes last. It takes the edit model's ids, or null ids for new work,
        // and its files travel separately as attachList.
        entries.add(
            HomeworkEntryRequestBody(
                id = fragment.viewModel.state.selectedEditModel?.id,
                homeworkId = fragment.viewModel.state.selectedEditModel?.homeworkId,
                description = description,
                studentIds = selectedStudents,
                noDuration = true
            )
        )

        // When another entry exists, the first one fixes both dates. Otherwise the assigned date
        // is the one computed above, and the prepared date is the period text shown on screen,
        // sent as is.
        val assignedDate = editedLessons.firstOrNull()?.assigned?.toRequestDate() ?: date
        val preparedDate = editedLessons.firstOrNull()?.prepared?.toRequestDate()
            ?: fragment.binding.addHomework.textViewPeriod.text.toString()

        // Branches follow the declaration order of EducationType
        val requestBody = when (lessonItem.educationType.ordinal) {
            // Uses the group and subject fields with a missing subject sent as 0; only this branch
            // sets isClassWork.
            0 -> HomeworkRequestBody(
                dateAssignedOn = assignedDate,
                datePreparedFor = preparedDate,
                groupId = lessonItem.groupId,
                subjectId = lessonItem.subjectId ?: 0,
                isRequired = fragment.binding.addHomework.switchNecessarily.isChecked,
                markRequired = fragment.binding.addHomework.switchMark.isChecked,
                isClassWork = !fragment.isHomework
            )

            // Sends the lesson's groupId and subjectId as ecGroupId and ecActivityId, with a
            // missing subject sent as 0.
            1 -> HomeworkRequestBody(
                dateAssignedOn = assignedDate,
                datePreparedFor = preparedDate,
                ecGroupId = lessonItem.groupId,
                ecActivityId = lessonItem.subjectId ?: 0,
                isRequired = fragment.binding.addHomework.switchNecessarily.isChecked,
                markRequired = fragment.binding.addHomework.switchMark.isChecked
            )

            // Also carries the edited homework id, and prefers the schedule item chosen in the
            // view model over the lesson's own. A constant beyond ordinal 3 throws.
            2, 3 -> HomeworkRequestBody(
                id = fragment.viewModel.state.selectedEditModel?.homeworkId,
                dateAssignedOn = assignedDate,
                datePreparedFor = preparedDate,
                aeGroupId = lessonItem.groupId,
                aeScheduleItemId = fragment.viewModel.state.selectedScheduleId
                    ?: fragment.lessonItem!!.lessonScheduleItemId,
                isRequired = fragment.binding.addHomework.switchNecessarily.isChecked,
                markRequired = fragment.binding.addHomework.switchMark.isChecked
            )

            else -> throw NoWhenBranchMatchedException()
        }

        // The header date is the lesson's date, not the date computed above.
        fragment.viewModel.createHomework(
            item = requestBody,
            attachList = fragment.attachedFiles,
            homeworkEntry = entries,
            educationType = lessonItem.educationType,
            comment = fragment.binding.addHomework.tiComment.text.toString(),
            currentHeaderDate = lessonItem.date
        )
    }
}
