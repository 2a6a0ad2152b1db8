/*
 * Saves one homework from the add/edit screen and pushes each stage to the view model as a view
 * state. It reads a snapshot of the view model's state, uploads any attachments that have no file
 * id yet, and puts all attachment ids on the first entry. It then creates or edits the homework
 * through the request matching the education type, and marks students from the returned entry.
 * Next it updates, or deletes and recreates, the entry comment, and finally rebuilds the adapter
 * list. The order matters: uploads must finish before the request body is sent, because their ids
 * go into it. Every failure renders an error state and stops the save.
 */
package app.teacher.homework.add

import app.ui.adapter.Identifiable
import app.ui.util.UriRequestBody
import okhttp3.MultipartBody
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.homework.AeHomework
import ru.talrilix.school.data.model.network.homework.AeHomeworkEntry
import ru.talrilix.school.data.model.network.homework.EcHomework
import ru.talrilix.school.data.model.network.homework.EcHomeworkEntry
import ru.talrilix.school.data.model.network.homework.Homework
import ru.talrilix.school.data.model.network.homework.HomeworkEntry
import ru.talrilix.school.data.model.network.homework.HomeworkEntryComment
import ru.talrilix.school.data.model.network.homework.HomeworkEntryCommentRequest
import ru.talrilix.school.data.model.network.homework.HomeworkEntryRequest
import ru.talrilix.school.data.model.network.homework.HomeworkEntryRequestBody
import ru.talrilix.school.data.model.network.homework.HomeworkRequest
import ru.talrilix.school.data.model.network.homework.HomeworkRequestBody
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkTaskAttachUIModel
import ru.talrilix.school.data.model.ui.tech_support.AttachmentResponseModel
import java.util.Date

/**
 * Holds the inputs for a single save. It changes body, the first element of entries and the shared
 * student objects in place, and it needs entries to have at least one element, since first()
 * throws on an empty list.
 */
class CreateHomeworkContinuation(
    private val viewModel: AddHomeworkViewModel,
    private val body: HomeworkRequestBody,
    private val attachments: List<TeacherHomeworkTaskAttachUIModel>,
    private val entries: List<HomeworkEntryRequestBody>,
    private val educationType: EducationType,
    private val comment: String?,
    private val date: Date?
) {

    /**
     * Any network failure renders an error state and returns early; only a full pass renders
     * isSuccess, and nothing is returned.
     */
    suspend fun createHomework() {
        val teacherId = viewModel.userPreferences.getSchoolTeacherId()
        body.teacherId = teacherId

        // The state is read before the loading state replaces it, so the error states can bring
        // back the previous list, students and day.
        val state = viewModel.state

        val students = state.students
        val selectedDay = state.selectedDay
        val lesson = state.lessonTheme ?: ""
        val adapterData = state.data
        val selectedTask = state.selectedEditModel

        // The loading state sets only isLoading, so every other field takes its default until a
        // later render.
        val loadingState = AddHomeworkViewState(isLoading = true)
        viewModel.render(loadingState)
        viewModel.render(loadingState)

        //Отправка файлов на сервер
        val attachmentResponseModels = mutableListOf<AttachmentResponseModel>()
        val attachmentIds = mutableListOf<Int>()
        val attachmentsWithoutUploadedId = mutableListOf<TeacherHomeworkTaskAttachUIModel>()
        // Attachments that already have a fileId are not uploaded again; their uri is reused as
        // the path.
        val mappedResponseModelsFromAlreadyLoaded = attachments.filter { it.fileId != null }
            .map { AttachmentResponseModel(id = it.fileId ?: 0, path = it.uri.toString(), fileFileName = it.name) }
        attachmentResponseModels.addAll(mappedResponseModelsFromAlreadyLoaded)
        attachmentIds.addAll(attachments.filter { it.fileId != null }.map { it.fileId!! })
        attachmentsWithoutUploadedId.addAll(attachments.filter { it.fileId == null })

        for (attachment in attachmentsWithoutUploadedId) {
            // An attachment with neither a fileId nor a uri is skipped without any error.
            val fileUri = attachment.uri ?: continue
            val file =
                UriRequestBody(extension = attachment.type, context = viewModel.contextHolder.context, uri = fileUri)
            val response = viewModel.networkRepository.uploadAttachment(
                MultipartBody.Part.createFormData("file", attachment.name, file)
            )
            // The response pairs the uploaded model with an error text. The first failed upload
            // ends the whole save and shows the server text, or the generic message if there is
            // none.
            val result = response.first
            if (result != null) {
                attachmentResponseModels.add(result)
                attachmentIds.add(result.id)
            } else {
                val lastState = AddHomeworkViewState(
                    errorMessage = (response.second
                        ?: viewModel.contextHolder.getString(R.string.error_system_not_available_message)),
                    data = adapterData,
                    students = students,
                    selectedDay = selectedDay,
                    selectedScheduleId = body.aeScheduleItemId,
                    selectedEditModel = selectedTask
                )
                viewModel.render(lastState)
                viewModel.render(lastState)
                return
            }
        }

        // Every attachment, whether old or newly uploaded, goes on the first entry only.
        entries.first().attachmentIds = attachmentIds
        entries.first().attachments = attachmentResponseModels

        // The ADDITIONAL request gets entry copies with id and homeworkId cleared, while GENERAL
        // and EXTRACURRICULAR send the entries unchanged.
        val bodyEdited = entries.map { it.copy(id = null, homeworkId = null) }
        when (educationType) {
            EducationType.GENERAL -> body.homeworkEntries = entries
            EducationType.EXTRACURRICULAR -> body.homeworkEntries = entries
            EducationType.ADDITIONAL -> body.aeHomeworkEntries = bodyEdited
            EducationType.SPORT -> {}
        }
        // Edit is chosen only when the first entry has both an id and a homeworkId. For example,
        // id=5 with homeworkId=null still leads to add. For ADDITIONAL and SPORT, the edit call
        // takes body.id, not the entry's homeworkId.
        val homework: Any? =
            when (educationType) {
                EducationType.GENERAL ->
                    if (entries.first().id == null || entries.first().homeworkId == null)
                        viewModel.networkRepository.addHomework(body)
                    else
                        viewModel.networkRepository.editHomework(body, entries.first().homeworkId!!)
                EducationType.EXTRACURRICULAR ->
                    if (entries.first().id == null || entries.first().homeworkId == null)
                        viewModel.networkRepository.addECHomework(body)
                    else
                        viewModel.networkRepository.editECHomework(body, entries.first().homeworkId!!)
                EducationType.ADDITIONAL, EducationType.SPORT ->
                    if (entries.first().id == null || entries.first().homeworkId == null)
                        viewModel.networkRepository.createAeHomework(body)
                    else
                        viewModel.networkRepository.editAeHomework(body, body.id!!)
            }

        // A null result stands for a failed create or edit. Unlike the upload error state, this
        // one does not keep selectedEditModel.
        if (homework == null) {
            val lastState = AddHomeworkViewState(
                errorMessage = viewModel.contextHolder.getString(R.string.error_system_not_available_message),
                data = adapterData,
                students = students,
                selectedDay = selectedDay,
                selectedScheduleId = body.aeScheduleItemId
            )
            viewModel.render(lastState)
            viewModel.render(lastState)
            return
        }

        // Each education type casts the result to its own model, so a different returned type
        // would throw ClassCastException.
        val homeworkEntries =
            when (educationType) {
                EducationType.GENERAL -> (homework as Homework).homeworkEntries
                EducationType.EXTRACURRICULAR -> (homework as EcHomework).homeworkEntry
                EducationType.SPORT -> (homework as AeHomework).aeHomeworkEntries
                EducationType.ADDITIONAL -> (homework as AeHomework).aeHomeworkEntries
            }
        // With no entries returned, the previous list and students are restored with the error
        // message and the method ends here.
        if (homeworkEntries.isNullOrEmpty()) {
            val lastState = AddHomeworkViewState(
                errorMessage = viewModel.contextHolder.getString(R.string.error_system_not_available_message),
                data = adapterData,
                students = students,
                selectedDay = selectedDay,
                selectedScheduleId = body.aeScheduleItemId
            )
            viewModel.render(lastState)
            viewModel.render(lastState)
            return
        }
        // Only the first returned entry is used. A student is checked only if its id is in that
        // entry's studentIds; a null list unchecks everyone.
        val homeworkEntry = homeworkEntries.first()
        for (student in students) {
            val studentIds = when (homeworkEntry) {
                is HomeworkEntry -> homeworkEntry.studentIds
                is EcHomeworkEntry -> homeworkEntry.studentIds
                is AeHomeworkEntry -> homeworkEntry.studentIds
                else -> continue
            }
            student.isChecked = studentIds?.any { it == student.id } ?: false
        }

        // An existing comment is updated; if that fails it is deleted and created anew below
        var updateComment: HomeworkEntryComment? = null
        // This runs only when editing a task that already has a comment. If comment is null, the
        // update is skipped, so updateComment stays null and the old comment is deleted.
        selectedTask?.commentId?.let { commentId ->
            if (comment != null) {
                val updateCommentRequest = HomeworkEntryComment(
                    id = commentId,
                    comment = comment,
                    homeworkEntryId = when (homeworkEntry) {
                        is EcHomeworkEntry -> homeworkEntry.id ?: 0
                        is HomeworkEntry -> homeworkEntry.id ?: 0
                        else -> 0
                    },
                    teacherName = viewModel.userPreferences.getUserName(),
                    userId = viewModel.userPreferences.getUserId()
                )
                updateComment = viewModel.networkRepository.updateHomeworkEntryComment(
                    updateCommentRequest,
                    commentId
                )
            }
            // A failed update also leads to deletion, which frees the way for a fresh comment
            // below.
            if (updateComment == null) {
                viewModel.networkRepository.deleteHomeworkEntryComment(commentId)
            }
        }

        // requestBody is built for every type, but a comment is recreated only for GENERAL. For
        // GENERAL, a null date, group or teacher on the result throws at the !! operators.
        if (updateComment == null) {
            val requestBody = when (educationType) {
                EducationType.GENERAL -> (homework as Homework).let { HomeworkRequest(it.dateAssignedOn!!, it.datePreparedFor!!, it.groupId!!, it.teacherId!!) }
                EducationType.EXTRACURRICULAR -> (homework as EcHomework).let { HomeworkRequest(it.dateAssignedOn, it.datePreparedFor, it.ecGroupId, it.teacherId) }
                else -> (homework as AeHomework).let { HomeworkRequest(it.dateAssignedOn ?: "", it.datePreparedFor ?: "", it.aeGroupId ?: 0, it.teacherId ?: 0) }
            }
            if (educationType == EducationType.GENERAL) {
                val updateCommentId = selectedTask?.commentId
                // The old comment id, if any, is sent again with the new text.
                val createCommentBody = HomeworkEntryCommentRequest(
                    id = updateCommentId,
                    userId = viewModel.userPreferences.getUserId(),
                    homeworkEntryId = (homeworkEntry as HomeworkEntry).id ?: 0,
                    comment = comment,
                    teacherName = viewModel.userPreferences.getUserName(),
                    homeworkEntryRequest = HomeworkEntryRequest(requestBody)
                )
                val createdComment =
                    viewModel.networkRepository.addHomeworkEntryComment(createCommentBody)

                // The homework is cut down to this single entry, carrying the new comment, so the
                // mapping below shows it.
                createdComment?.let { homeworkEntry.homeworkEntryComments = listOf(it) }
                (homework as Homework).homeworkEntries = listOf(homeworkEntry)
            }
        }



        // The rebuilt list keeps the other items and appends the new ones. For example, given
        // [A(id 3), B(id 7)], a first entry with id 7 and a matching date, the result is [A, new
        // items].
        val updatedAdapterData = mutableListOf<Identifiable>()
        // With zero or one item, the old list is dropped completely instead of being filtered.
        if (adapterData.size > 1) {
            // Ids are compared as strings, so an Int id and a Long id with the same digits still
            // match. A new entry with no id keeps the whole list.
            val remainingData = entries.first().id?.let { oldId ->
                adapterData.filter {
                    (it as Identifiable).id.toString() != oldId.toString()
                }
            } ?: adapterData
            updatedAdapterData.addAll(remainingData)
            // Date equality compares exact milliseconds, and two nulls count as equal. When the
            // dates differ, the saved homework is not added to the list.
            if (date == selectedDay) {
                when (educationType) {
                    EducationType.GENERAL ->
                        updatedAdapterData.addAll(viewModel.mapHomework(homework as Homework, selectedDay ?: Date(), lesson).filterIsInstance<Identifiable>())
                    EducationType.EXTRACURRICULAR ->
                        updatedAdapterData.addAll(viewModel.mapEcHomework(homework as EcHomework, selectedDay ?: Date(), lesson).filterIsInstance<Identifiable>())
                    EducationType.ADDITIONAL ->
                        updatedAdapterData.addAll(viewModel.mapAeHomework(homework as AeHomework, selectedDay ?: Date(), lesson).filterIsInstance<Identifiable>())
                    EducationType.SPORT -> {}
                }
            }
        } else {
            if (date == selectedDay) {
                when (educationType) {
                    EducationType.GENERAL ->
                        updatedAdapterData.addAll(viewModel.mapHomework(homework as Homework, selectedDay ?: Date(), lesson).filterIsInstance<Identifiable>())
                    EducationType.EXTRACURRICULAR ->
                        updatedAdapterData.addAll(viewModel.mapEcHomework(homework as EcHomework, selectedDay ?: Date(), lesson).filterIsInstance<Identifiable>())
                    EducationType.ADDITIONAL ->
                        updatedAdapterData.addAll(viewModel.mapAeHomework(homework as AeHomework, selectedDay ?: Date(), lesson).filterIsInstance<Identifiable>())
                    EducationType.SPORT -> {}
                }
            }
        }

        // When no day was selected, the current moment is used.
        var newDate = selectedDay ?: Date()

        // The success state replaces the whole view state, so fields that are not set here, such
        // as selectedEditModel, are reset to their defaults.
        val newState = AddHomeworkViewState(
            isSuccess = true,
            data = updatedAdapterData,
            students = students,
            lessonTheme = lesson,
            selectedDay = newDate,
            selectedScheduleId = body.aeScheduleItemId
        )
        viewModel.render(newState)
        viewModel.render(newState)

    }
}
