/*
 * Sends an edited plain group comment and rebuilds the editing state from the reply. The lesson
 * and group ids are read before the loading state replaces them. On failure the passed comment,
 * ids and earlier student ids are restored so the edit can be retried.
 */
package app.journal.comment

import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.journal.LessonComment

internal class UpdateCommentCoroutine(private val viewModel: AddCommentViewModel, private val comment: LessonComment, private val commentText: String, private val ids: MutableList<Int>) {
    suspend operator fun invoke() {
        val state = viewModel.state
        val lessonId00 = state.lessonScheduleItemId
        val groupId00 = state.groupId
        viewModel.state = AddCommentViewState(isLoading = true).also { viewModel.render(it) }
        // Writing the new text into the passed object means the failure state shows the edited
        // text, not the old one.
        comment.comment=commentText
        val result = try {
            with(viewModel.networkRepository) {
                serverApi.patchGroupLessonComment(
                    userPreferences.getAuthCookie(), comment
                ).execute().body()
            }
        } catch (t: Throwable) {
            t.report()
            null
        }

        result?.let {
            // The last returned comment becomes the edited one; an empty reply makes last() throw.
            val newEditingComment = it.last()
            // The typed text is written over whatever text the server returned, so the editor
            // shows what the user entered.
            newEditingComment.comment=commentText
            val newEditingCommentIds = viewModel.collectCommentIds(it)
            val studentIdsTemp = viewModel.extractStudentIds(it)

            // This success state sets isSuccess to false, while the create paths set it to true.
            viewModel.state = AddCommentViewState(
                isLoading = false,
                lessonScheduleItemId = lessonId00,
                groupId = groupId00,
                isSuccess = false,
                studentIds = studentIdsTemp,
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
