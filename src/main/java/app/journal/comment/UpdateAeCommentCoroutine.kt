/*
 * Sends an edited "Ae" group comment with the profile id and rebuilds the editing state from the
 * reply. The lesson and group ids are read before the loading state replaces them. On failure the
 * passed comment and ids are restored with the earlier student ids so the edit can be retried.
 */
package app.journal.comment

import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.journal.LessonComment

internal class UpdateAeCommentCoroutine(private val viewModel: AddCommentViewModel, private val comment: LessonComment, private val commentText: String, private val ids: MutableList<Int>) {
    suspend operator fun invoke() {
        val state = viewModel.state
        val lessonId00 = state.lessonScheduleItemId
        val groupId00 = state.groupId
        viewModel.state = AddCommentViewState(isLoading = true).also { viewModel.render(it) }
        // The passed comment is changed in place, so the new text also shows in the error state
        // built below.
        comment.comment=commentText
        val result = try {
            with(viewModel.networkRepository) {
                serverApi.patchAeGroupLessonComment(
                    userPreferences.getAuthCookie(), comment, userPreferences.getProfileId()
                ).execute().body()?.filterNotNull()
            }
        } catch (t: Throwable) {
            t.report()
            null
        }

        result?.let {
            // The first returned comment becomes the edited one; an empty reply makes first()
            // throw.
            val newEditingComment = it.first()
            val newEditingCommentIds = it.map { it.id ?: 0 }
            // Null ids and student ids become 0, so both lists stay the same length as the reply.
            val studentIds = it.map { it.studentId ?: 0 }
            viewModel.state = AddCommentViewState(
                isLoading = false,
                lessonScheduleItemId = lessonId00,
                groupId = groupId00,
                isSuccess = true,
                studentIds = studentIds,
                ids = newEditingCommentIds,
                lessonComment = newEditingComment,
            ).also { newState -> viewModel.render(newState) }
        } ?: run {
            viewModel.state = AddCommentViewState(
                lessonComment = comment,
                ids = ids,
                studentIds = state.studentIds,
                errorMessage = viewModel.contextHolder.getString(R.string.error_system_not_available_message)
            ).also { viewModel.render(it) }
        }
    }
}
