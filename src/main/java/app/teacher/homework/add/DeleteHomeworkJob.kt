/*
 * Deletes one homework task shown on the add-homework screen and renders the result through the
 * view model. It snapshots the current state, renders a loading state and removes the task
 * locally. If no task of the same homework is left, the whole homework is deleted on the server;
 * otherwise the remaining tasks are sent as an update. All network work runs on the calling
 * thread. On failure the previous list is rendered with an error; on success the shortened list,
 * or a no-homework placeholder, is rendered.
 */
package app.teacher.homework.add

import com.squareup.moshi.Moshi
import java.util.Date
import retrofit2.Call
import retrofit2.Response
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.BasicResponse
import ru.talrilix.school.data.model.network.homework.HomeworkEntryRequestBody
import ru.talrilix.school.data.model.network.homework.HomeworkRequestBody
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkAttachUIModel
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkEditUIModel
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkUIModel
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherNoHomeworkUIModel
import ru.talrilix.school.data.model.ui.tech_support.AttachmentResponseModel
import app.auth.session.toDateTimeString
import timber.log.Timber

internal fun deleteHomeworkJob(
    viewModel: AddHomeworkViewModel,
    homework: TeacherHomeworkEditUIModel, educationType: EducationType, lesson: Int?, lessonTo: Int?,
    required: Boolean, date: Date
) {
    // The snapshot is taken before the loading render so that the error and done states can bring
    // back the list, the students and the selected day.
    val oldState = viewModel.state
    val items = oldState.data.toMutableList()
    val students = oldState.students
    val day= oldState.selectedDay


    val pendingState = AddHomeworkViewState(isLoading = true)
    viewModel.render(pendingState)
    viewModel.render(pendingState)

    // Ids are compared as strings. Attachments carry their task's id, as the match below shows, so
    // this also drops the deleted task's attachments.
    items.removeAll { it.id.toString() == homework.id.toString() }
    // For example, if a homework has tasks A and B and A is deleted, B remains and is resent. If A
    // was the only task, the list is empty and the whole homework is deleted.
    val filteredByPerformerId = items.filterIsInstance(TeacherHomeworkUIModel::class.java).filter { it.homeworkId == homework.homeworkId }

    // No task of this homework is left: delete the homework, otherwise resend the remaining tasks
    val ret = if (filteredByPerformerId.isEmpty()) {
        // Only HTTP 200 counts as success. For any other code, the error body is read as a
        // BasicResponse for its message, and an empty string is used when there is no body.
        fun toBasicResponse(response: Response<*>): Pair<Boolean, String?> =
            if (response.code() == 200) {
                Pair(true, null)
            } else {
                Pair(
                    false,
                    Moshi.Builder().build().adapter(BasicResponse::class.java)
                        .fromJson(response.errorBody()?.string() ?: "")?.message
                )
            }

        // Call.execute() blocks until the response arrives. Any exception from building, running
        // or parsing the call is logged and reported as a failure with no message.
        fun executeCall(call: () -> Call<*>): Pair<Boolean, String?> =
            try {
                toBasicResponse(call().execute())
            } catch (e: Throwable) {
                Timber.d(e)
                Pair(false, null)
            }

        // The endpoint is chosen by enum ordinal, so reordering EducationType's constants changes
        // which server call is made.
        when (educationType.ordinal) {
            0 -> {
                viewModel.networkRepository.let { repository ->
                    executeCall { repository.serverApi.deleteHomework(repository.userPreferences.getToken(), homework.homeworkId) }
                }
            }

            1 -> {
                viewModel.networkRepository.let { repository ->
                    executeCall { repository.serverApi.deleteEcHomework(repository.userPreferences.getToken(), homework.homeworkId) }
                }
            }
            2 -> {
                // The repository's result is read as the same success pair through ret.first.
                viewModel.networkRepository.deleteHomeworkById(homework.homeworkId)
            }
            3 -> {
                viewModel.networkRepository.deleteHomeworkById(homework.homeworkId)
            }
            else -> {
                // Ordinals above 3 abort the job before any state is rendered, leaving the loading
                // state in place.
                throw NoWhenBranchMatchedException()
            }
        }
    } else {
        // Both dates come from the first remaining task. A null lesson or lessonTo is sent as 0,
        // and a null homework.required as true. Only ordinal 0 passes the required argument.
        val homeworkRequestBody = when (educationType.ordinal) {
            0 -> HomeworkRequestBody(
                dateAssignedOn = filteredByPerformerId[0].assigned.toDateTimeString(),
                datePreparedFor = filteredByPerformerId[0].prepared.toDateTimeString(),
                groupId = lesson ?: 0,
                subjectId = lessonTo ?: 0,
                isRequired = homework.required ?: true,
                markRequired = homework.markRequired,
                required = required
            )
            1 -> HomeworkRequestBody(
                dateAssignedOn = filteredByPerformerId[0].assigned.toDateTimeString(),
                datePreparedFor = filteredByPerformerId[0].prepared.toDateTimeString(),
                ecGroupId = lesson ?: 0,
                ecActivityId = lessonTo ?: 0,
                isRequired = homework.required ?: true,
                markRequired = homework.markRequired
            )
            2, 3 -> HomeworkRequestBody(
                dateAssignedOn = filteredByPerformerId[0].assigned.toDateTimeString(),
                datePreparedFor = filteredByPerformerId[0].prepared.toDateTimeString(),
                aeGroupId = lesson ?: 0,
                aeSubjectId = lessonTo ?: 0,
                isRequired = homework.required ?: true,
                markRequired = homework.markRequired
            )
            else -> throw NoWhenBranchMatchedException()
        }.apply {
            // The teacher id and entries are set after construction, whichever branch built the
            // body.
            teacherId = viewModel.userPreferences.getSchoolTeacherId()
            // Each remaining task becomes one entry with its own matched attachments. Attachments
            // whose fileId is null become id 0 and are dropped from both lists; for example,
            // fileIds 5 and null give attachmentIds [5].
            homeworkEntries = filteredByPerformerId.map { task ->
                val attachments = items
                    .filterIsInstance(TeacherHomeworkAttachUIModel::class.java)
                    .filter { it.id == task.id }
                    .map {
                        AttachmentResponseModel(
                            it.fileId ?: 0,
                            it.uri.toString(),
                            it.name
                        )
                    }

                // Every entry gets the deleted homework's studentIds and noDuration set to true.
                HomeworkEntryRequestBody(
                    id = task.id,
                    homeworkId = task.homeworkId,
                    description = task.description.orEmpty(),
                    studentIds = homework.studentIds,
                    noDuration = true,
                    attachmentIds = attachments.filterNot { it.id == 0 }.map { it.id },
                    attachments = attachments.filterNot { it.id == 0 }
                )
            }
        }

        // Types 2 and 3 resend their remaining tasks through the same update call.
        val edited = when(educationType.ordinal) {
            0 -> {
                viewModel.networkRepository.editHomework(homeworkRequestBody, homework.homeworkId)
            }
            1 -> {
                viewModel.networkRepository.editECHomework(homeworkRequestBody, homework.homeworkId)
            }
            2, 3 -> {
                viewModel.networkRepository.editAeHomework(homeworkRequestBody, homework.homeworkId)
            }
            else -> null
        }

        // The resend succeeds only when the repository returns the updated homework (null on failure).
        Pair(edited != null, null)
    }

    // On failure the error is rendered and the done state below is not shown.
    if (!ret.first) {
        // The error state uses the unmodified oldState.data, so the removed task appears again.
        val errorState = AddHomeworkViewState(
            errorMessage = viewModel.contextHolder.getString(R.string.error_system_not_available_message),
            data = oldState.data,
            students = students,
            lessonTheme = homework.lessonTheme,
            selectedDay = day
        )
        viewModel.render(errorState)
        viewModel.render(errorState)
        return
    }

    // When nothing is left, a placeholder for the given date is shown instead of an empty list.
    if (items.isEmpty()) {
        items.add(TeacherNoHomeworkUIModel(date, homework.lessonTheme, viewModel.userPreferences.getOrgType()))
    }

    // The students, lesson theme and selected day are kept, and only the shortened list changes.
    val doneState = AddHomeworkViewState(data = items, students = students, lessonTheme = homework.lessonTheme, selectedDay = day)
    viewModel.render(doneState)
    viewModel.render(doneState)
}
