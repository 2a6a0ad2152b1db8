/*
 * Posts a new "Ae" group comment built from the editor's current lesson and group, then turns the
 * server's reply into the editing state. The needed ids are read from the view model's state
 * before the loading state replaces it. Both a thrown exception and a null body end in the error
 * state, which keeps only the earlier student ids.
 */
package app.journal.comment

import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.journal.LessonComment

internal class CreateAeCommentCoroutine(private val viewModel: AddCommentViewModel, private val commentText: String) {
    suspend operator fun invoke() {
        val state = viewModel.state
        val lessonId = state.lessonScheduleItemId
        val groupId = state.groupId
        val stateStudentIds = state.studentIds
        viewModel.state = AddCommentViewState(isLoading = true).also { viewModel.render(it) }

        val newComment = LessonComment(comment = commentText, aeScheduleLessonId = lessonId ?: 0, aeGroupId = groupId)
        val result = try {
            with(viewModel.networkRepository) {
                serverApi.postAeGroupLessonComment(
                    userPreferences.getAuthCookie(), newComment, userPreferences.getProfileId()
                ).execute().body()?.filterNotNull()
            }
        } catch (t: Throwable) {
            t.report()
            null
        }

        result?.let {
            // The reply must hold at least one comment, since first() throws on an empty list; the
            // first one becomes the comment being edited.
            val newEditingComment = it.first()
            // Null ids and student ids become 0 rather than being skipped, so a reply of ids 7 and
            // 8 with students 3 and null gives ids [7, 8] and students [3, 0].
            val newEditingCommentIds = it.map { it.id ?: 0 }
            val studentIds = it.map { it.studentId ?: 0 }
            viewModel.state = AddCommentViewState(
                isLoading = false,
                lessonScheduleItemId = lessonId,
                groupId = groupId,
                isSuccess = true,
                studentIds = studentIds,
                ids = newEditingCommentIds,
                lessonComment = newEditingComment,
            ).also { state -> viewModel.render(state) }
        } ?: run {
            // The error state drops lesson and group ids, keeping only the student ids read before
            // loading.
            viewModel.state = AddCommentViewState(
                studentIds = stateStudentIds,
                errorMessage = viewModel.contextHolder.getString(R.string.error_system_not_available_message)

            ).also { viewModel.render(it) }
        }
    }
}
