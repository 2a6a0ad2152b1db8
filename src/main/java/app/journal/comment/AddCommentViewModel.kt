/*
 * Keeps the lesson-comment editor's state and runs create, update and delete requests on the IO
 * dispatcher, in a plain and an "Ae" variant chosen by educationType. Deletes run inline here;
 * creates and updates go to the helper classes, which read and write this view model's state and
 * call render themselves. Each operation first copies the ids it needs from the current state,
 * then swaps in a loading state, then a success or error state. The copy must come first because
 * the loading state carries none of those ids.
 */
package app.journal.comment

import androidx.lifecycle.viewModelScope
import app.auth3.UserPreferences
import app.chat.data.SchoolRepository
import app.resources.BaseViewModel
import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.BasicResponse
import ru.talrilix.school.data.model.network.journal.LessonComment
import ru.talrilix.school.data.model.ui.diary.EducationType

class AddCommentViewModel(val userPreferences: UserPreferences, val networkRepository : SchoolRepository
) : BaseViewModel<AddCommentViewState>() {
    /**
     * Must be assigned before resolveEducationType is called, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var educationType: EducationType
    /**
     * Public so the helper coroutine classes can replace it; it is read and written from
     * IO-dispatcher coroutines, not the main thread.
     */
    public override var state: AddCommentViewState = AddCommentViewState()

    /**
     * The lesson's education type, which picks the plain or "Ae" comment calls.
     */
    fun resolveEducationType(): EducationType = educationType

    /**
     * The state being rendered becomes the current state.
     */
    override fun prepareState(state: AddCommentViewState) {
        this.state = state
    }


    /**
     * Returns a new list in reply order; a null list gives an empty list and a null id becomes 0,
     * so ids [5, null] give [5, 0].
     */
    fun collectCommentIds(comments: List<LessonComment>?): MutableList<Int> {
        val ids: MutableList<Int> = mutableListOf()
        comments?.map { it.id ?: 0 }?.let { ids.addAll(it) }
        return ids
    }

    // Comments without a student are skipped
    internal fun extractStudentIds(comments: List<LessonComment>): List<Int> =
        comments.mapNotNull { it.studentId }

    /**
     * The helper writes commentText into the passed comment object itself; ids is only used to
     * rebuild the error state.
     */
    fun updateComment(comment: LessonComment, commentText: String, ids: MutableList<Int>) {
        viewModelScope.launch(Dispatchers.IO) { UpdateCommentCoroutine(this@AddCommentViewModel, comment, commentText, ids)() }
    }

    fun deleteComment(lessonComment: LessonComment, ids: MutableList<Int>) {
        viewModelScope.launch(Dispatchers.IO) {
            val currentState = state
            val lessonId = currentState.lessonScheduleItemId
            val groupId = currentState.groupId
            val studentIds = currentState.studentIds
            // Replacing state drops every field, so the values above are read first and carried
            // into the result states below.
            state = AddCommentViewState(isLoading = true).also { render(it) }

            val userCookie = networkRepository.userPreferences.getAuthCookie()

            val result: Pair<Boolean, String?> = try {
                // A null lesson id is sent as 0; the blocking execute is only allowed because this
                // runs on the IO dispatcher.
                val response = networkRepository.serverApi.deleteGroupLessonComment(userCookie, lessonId ?: 0)
                    .execute()
                // Only an exact 200 counts as success; any other status, 2xx included, goes to the
                // error branch.
                if (response.code() == 200) {
                    Pair(true, null)
                } else {
                    // A missing error body is parsed as an empty string.
                    val parsedError: BasicResponse? = Moshi.Builder().build().adapter(BasicResponse::class.java)
                        .fromJson(response.errorBody()?.string() ?: "")
                    Pair(false, parsedError?.message)
                }
            } catch (t: Throwable) {
                t.report()
                Pair(false, null)
            }

            if (result.first) {
                // On success the editor is reset to an empty comment while keeping lesson, group
                // and students, so a new comment can be created.
                state = AddCommentViewState(lessonScheduleItemId = lessonId, groupId = groupId, studentIds = studentIds).also { render(it) }
            } else {
                // The failure state keeps the comment and ids that were passed in, so the editor
                // can show them again for a retry.
                state = AddCommentViewState(errorMessage = contextHolder.getString(R.string.error_system_not_available_message),
                    lessonComment = lessonComment, ids = ids, studentIds = studentIds,
                    lessonScheduleItemId = lessonId, groupId = groupId
                ).also { render(it) }
            }
        }
    }

    fun createComment(commentText: String) {
        viewModelScope.launch(Dispatchers.IO) { CreateCommentCoroutine(this@AddCommentViewModel, commentText)() }
    }

    fun updateAeComment(comment: LessonComment, commentText: String, ids: MutableList<Int>) {
        viewModelScope.launch(Dispatchers.IO) { UpdateAeCommentCoroutine(this@AddCommentViewModel, comment, commentText, ids)() }
    }

    fun deleteAeComment(lessonComment: LessonComment, ids: MutableList<Int>) {
        viewModelScope.launch(Dispatchers.IO) {
            val currentState = state
            val lessonId = currentState.groupId
            state = AddCommentViewState(isLoading = true).also { render(it) }

            val userCookie = networkRepository.userPreferences.getAuthCookie()

            val result: Pair<Boolean, String?> = try {
                val response = networkRepository.serverApi
                    .deleteAeGroupLessonComment(userCookie, lessonComment, networkRepository.userPreferences.getProfileId()).execute()
                if (response.code() == 200) {
                    Pair(true, null)
                } else {
                    val parsedError: BasicResponse? = Moshi.Builder().build().adapter(BasicResponse::class.java)
                        .fromJson(response.errorBody()?.string() ?: "")
                    Pair(false, parsedError?.message)
                }
            } catch (t: Throwable) {
                t.report()
                Pair(false, null)
            }

            if (result.first) {
                // On success only the group id is carried forward.
                state = AddCommentViewState(groupId = lessonId).also { render(it) }
            } else {
                state = AddCommentViewState(errorMessage = contextHolder.getString(R.string.error_system_not_available_message),
                    lessonComment = lessonComment, ids = ids).also { render(it) }
            }
        }
    }

    fun createAeComment(commentText: String) {
        viewModelScope.launch(Dispatchers.IO) { CreateAeCommentCoroutine(this@AddCommentViewModel, commentText)() }
    }

}
