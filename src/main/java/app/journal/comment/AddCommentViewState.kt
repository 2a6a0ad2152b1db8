/*
 * Holds the add-comment screen state: loading, success and error flags, the comment, its schedule
 * item, group and student ids; only isEdit is mutable.
 */
package app.journal.comment

import ru.talrilix.school.data.model.network.journal.LessonComment

data class AddCommentViewState(
	val isLoading: Boolean = false,
	val isSuccess: Boolean = false,
	val errorMessage: String? = null,
	val lessonComment: LessonComment? = null,
	val lessonScheduleItemId: Int? = null,
	val groupId: Int? = null,
	val studentIds: List<Int> = emptyList(),
	val ids: List<Int> = emptyList(),
	var isEdit: Boolean = false
)
