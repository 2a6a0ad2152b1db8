/*
 * Posts a new plain group comment for the current lesson and turns the reply into the editing
 * state. The comment is attached to the first known student and the teacher stored in preferences,
 * and marked as a group comment. After the call, ids and student ids come from the view model's
 * helpers. Failure keeps only the earlier student ids.
 */
package app.journal.comment

import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.journal.LessonComment

internal class CreateCommentCoroutine(private val viewModel: AddCommentViewModel, private val commentText: String) {
    suspend operator fun invoke() {
        val state = viewModel.state
        val lessonId = state.lessonScheduleItemId
        val groupId = state.groupId
        val stateStudentIds = state.studentIds

        // Falls back to -1 when the student list is null or empty.
        val student = stateStudentIds?.firstOrNull() ?: -1


        val newComment = LessonComment(
            comment = commentText,
            scheduleLessonId = lessonId ?: 0,
            studentId = student,
            teacherId = viewModel.userPreferences.getSchoolTeacherId(),
            groupComment = true,
        )
        // The loading state is set only after the comment is built, since building it reads the
        // earlier state values.
        viewModel.state = AddCommentViewState(isLoading = true).also { viewModel.render(it) }
        val result = try {
            with(viewModel.networkRepository) {
                serverApi.postGroupLessonComment(
                    userPreferences.getAuthCookie(), newComment
                ).execute().body()
            }
        } catch (t: Throwable) {
            t.report()
            null
        }

        result?.let {
            // The last comment in the reply becomes the one being edited; an empty reply makes
            // last() throw.
            val newEditingComment = it.last()
            // Null ids become 0 here, while the student list skips comments without a student, so
            // the two lists can differ in length.
            val newEditingCommentIds = viewModel.collectCommentIds(it)

            val studentIdsTemp = viewModel.extractStudentIds(it)

            viewModel.state = AddCommentViewState(
                isLoading = false,
                lessonScheduleItemId = lessonId,
                groupId = groupId,
                isSuccess = true,
                studentIds = studentIdsTemp,
                ids = newEditingCommentIds,
                lessonComment = newEditingComment,
            ).also { state -> viewModel.render(state) }
        } ?: run {
            viewModel.state = AddCommentViewState(
                studentIds = stateStudentIds,
                errorMessage = viewModel.contextHolder.getString(R.string.error_system_not_available_message)
            ).also { viewModel.render(it) }
        }
    }
}
