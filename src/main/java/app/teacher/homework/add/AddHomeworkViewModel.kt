/*
 * Holds the state of the teacher's add and edit homework screen and turns homework from the server
 * into a flat list of row models for it. createHomework and editHomework run their work on the IO
 * dispatcher, passing this view model along with their arguments. downloadFile fetches the file
 * stored in pendingDownloadFile, so that field must be set before it is called. Each step renders
 * a copied state and then stores it. The three map methods build the same row layout for three
 * homework kinds and differ only in field names and in how missing required flags are treated.
 */
package app.teacher.homework.add

import android.net.Uri
import androidx.lifecycle.viewModelScope
import app.auth3.UserPreferences
import app.chat.data.SchoolRepository
import app.resources.BaseViewModel
import app.ui.util.downloadFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.homework.AeHomework
import ru.talrilix.school.data.model.network.homework.EcHomework
import ru.talrilix.school.data.model.network.homework.Homework
import ru.talrilix.school.data.model.network.homework.HomeworkEntryRequestBody
import ru.talrilix.school.data.model.network.homework.HomeworkRequestBody
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.ui.PendingDownloadFile
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkAttachUIModel
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkBottomUIModel
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkEditUIModel
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkTaskAttachUIModel
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkUIModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Both constructor properties are public vals, so anything holding the instance can read the
 * preferences and the repository.
 */
class AddHomeworkViewModel(
    val userPreferences: UserPreferences,
    val networkRepository: SchoolRepository,
) : BaseViewModel<AddHomeworkViewState>() {

    /**
     * Each step in downloadFile builds the next state by copying this value, so it is reassigned
     * after every render to keep the changes adding up.
     */
    public override var state: AddHomeworkViewState = AddHomeworkViewState()

    /**
     * Replaces the state without rendering it; later copies in downloadFile start from whatever
     * was passed here.
     */
    override fun prepareState(state: AddHomeworkViewState) {
        this.state = state
    }

    /**
     * Uploads the new files, then creates the homework (or saves the edited one) with its entries
     * and the teacher's comment.
     */
    fun createHomework(
        item: HomeworkRequestBody,
        attachList: List<TeacherHomeworkTaskAttachUIModel>,
        homeworkEntry: List<HomeworkEntryRequestBody>,
        educationType: EducationType,
        comment: String?,
        currentHeaderDate: Date?
    ) {
        // Runs in viewModelScope, so the work is cancelled when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            // A new continuation object is built for each call and gets this view model plus every
            // argument unchanged.
            CreateHomeworkContinuation(
                this@AddHomeworkViewModel, item, attachList, homeworkEntry, educationType, comment, currentHeaderDate
            ).createHomework()
        }
    }

    /**
     * Removes one task of a homework: the homework itself when it was its last task, otherwise the
     * homework is sent again with the remaining tasks.
     */
    fun editHomework(
        currentHeaderDate: Date,
        item: TeacherHomeworkEditUIModel,
        isHomework: Boolean,
        educationType: EducationType,
        groupId: Int?,
        subjectId: Int?
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // The arguments go in a different order from this method's parameters: item,
            // educationType, groupId, subjectId, isHomework, then currentHeaderDate.
            deleteHomeworkJob(this@AddHomeworkViewModel, item, educationType, groupId, subjectId, isHomework, currentHeaderDate)
        }
    }
    /**
     * The file for the next downloadFile call; downloadFile reads it but never clears it, so
     * calling it again repeats the same download.
     */
    var pendingDownloadFile: PendingDownloadFile? = null

    fun downloadFile() {
        // With no pending file the call does nothing: no render and no state change.
        val file = pendingDownloadFile ?: return
        viewModelScope.launch(Dispatchers.IO) {
            // Loading clears any earlier error and downloaded path, so no stale result is shown
            // while the request runs.
            val loadingState = state.copy(
                isLoading = true,
                errorMessage = null,
                downloadedFile = null
            )
            // Rendering happens before the assignment, and every later copy in this coroutine
            // reads the stored state.
            render(loadingState)
            state = loadingState
            // A null path skips the request, so response is null and the flow ends in the error
            // state.
            val response = file.path?.let { networkRepository.downloadFile(it) }
            val filePath = if (response != null) {
                // Writes the response under file.name, and the result becomes filePath; a null
                // there takes the same error branch as a failed request.
                app.ui.util.downloadFile(
                    contextHolder.context,
                    response,
                    file.name
                )
            } else {
                null
            }
            if(filePath != null) {
                val downloadedState = state.copy(
                    isLoading = false,
                    downloadedFile = filePath
                )
                // errorMessage stays null because the loading state already cleared it.
                render(downloadedState)
                state = downloadedState
            } else {
                // The same generic message is shown whichever step failed: missing path, no
                // response or no saved file.
                val error = contextHolder.getString(R.string.error_system_not_available_message)
                val errorState = state.copy(
                    isLoading = false,
                    errorMessage = error
                )
                render(errorState)
                state = errorState
            }
        }
    }


    /**
     * For each entry in order this builds a header row, then its attachment rows, then a bottom
     * row. For example, two entries with two and zero attachments give header, attach, attach,
     * bottom, header, placeholder attach, bottom: seven items. A null homeworkEntries gives an
     * empty list.
     */
    fun mapHomework(data: Homework, date: Date, theme: String): List<Any> {
        val list = mutableListOf<Any>()
        val entries = data.homeworkEntries ?: return list
        entries.forEach {
            // An entry without an id or a homeworkId makes the whole method return an empty list
            // and drops rows already built for earlier entries. This happens because return here
            // leaves mapHomework, not only the forEach lambda.
            if (it.id == null || it.homeworkId == null) {
                return mutableListOf()
            }
            val attachList = mutableListOf<TeacherHomeworkAttachUIModel>()
            list.add(
                TeacherHomeworkUIModel(
                    id = it.id!!,
                    homeworkId = it.homeworkId!!,
                    date = date,
                    assigned = kotlin.runCatching {
                        // Parsed with a dd.MM.yyyy pattern and the "ru" locale tag. A null field
                        // becomes an empty string, which parse rejects with an exception, so
                        // runCatching falls back to the current time; any unparseable text gets
                        // the same fallback.
                        SimpleDateFormat(
                            "dd.MM.yyyy",
                            Locale.forLanguageTag("ru")
                        ).parse(data.dateAssignedOn ?: "")
                    }.getOrElse { Date() },
                    prepared = kotlin.runCatching {
                        SimpleDateFormat(
                            "dd.MM.yyyy",
                            Locale.forLanguageTag("ru")
                        ).parse(data.datePreparedFor ?: "")
                    }.getOrElse { Date() },
                    description = it.description,
                    lessonTheme = theme,
                    orgType = userPreferences.orgType,
                )
            )
            // The mapped result is not kept; the lambda's work is appending to attachList. Each
            // row carries the entry's ids, the attachment's file id and an empty string as its
            // type.
            it.attachments?.map { attach ->
                attachList.add(
                    TeacherHomeworkAttachUIModel(
                        it.id!!,
                        it.homeworkId!!,
                        attach.fileFileName,
                        Uri.parse(attach.path),
                        "",
                        fileId = attach.id
                    )
                )
            }
            // An entry without attachments still gets one empty attachment row
            if (attachList.isEmpty()) {
                // The placeholder has a null uri and no file id, so the uri != null flag built
                // below is false for it.
                attachList.add(TeacherHomeworkAttachUIModel(it.id!!, it.homeworkId!!, "", null, ""))
            }
            // Attachment rows sit between the header and the bottom row of the same entry.
            list.addAll(attachList)
            val homeworkEntryComments = it.homeworkEntryComments
            // Only the first entry comment is used. Its text and its id are taken together, and
            // both stay null when the comment list is null or empty.
            val markComment = if (!homeworkEntryComments.isNullOrEmpty()) {
                homeworkEntryComments.first().comment
            } else {
                null
            }
            val markCommentId = if (!homeworkEntryComments.isNullOrEmpty()) {
                homeworkEntryComments.first().id
            } else {
                null
            }

            // The same attachment rows, placeholder included, become task attachments for the edit
            // model. The flag from attach.uri != null is true only for rows with a uri, and the
            // last argument is always false.
            val otherAttachList = mutableListOf<TeacherHomeworkTaskAttachUIModel>().apply {
                addAll(attachList.map { attach ->
                    TeacherHomeworkTaskAttachUIModel(
                        it.id!!,
                        it.homeworkId!!,
                        attach.name,
                        attach.uri,
                        attach.type,
                        attach.uri != null,
                        attach.fileId,
                        false
                    )
                })
            }
            // markRequired here and required in the edit model use !!, so a homework missing
            // either flag throws NullPointerException and the whole mapping fails. The bottom
            // row's required takes data.isRequired as is. A missing comment shows as an empty
            // string here but stays null in the edit model.
            list.add(
                TeacherHomeworkBottomUIModel(
                    id = it.id!!,
                    homeworkId = it.homeworkId!!,
                    comment = markComment ?: "",
                    required = data.isRequired,
                    markRequired = data.markRequired!!,
                    editModel = TeacherHomeworkEditUIModel(
                        id = it.id!!,
                        homeworkId = it.homeworkId!!,
                        createDate = kotlin.runCatching {
                            // The same parsing and current-time fallback as the header row. The
                            // text is parsed again for the edit model, not reused.
                            SimpleDateFormat(
                                "dd.MM.yyyy",
                                Locale.forLanguageTag("ru")
                            ).parse(data.dateAssignedOn ?: "")
                        }.getOrElse { Date() },
                        reviewDate = kotlin.runCatching {
                            SimpleDateFormat(
                                "dd.MM.yyyy",
                                Locale.forLanguageTag("ru")
                            ).parse(data.datePreparedFor ?: "")
                        }.getOrElse { Date() },
                        description = it.description ?: "",
                        attaches = otherAttachList,
                        studentIds = it.studentIds ?: listOf(),
                        required = data.isRequired!!,
                        markRequired = data.markRequired!!,
                        comment = markComment,
                        commentId = markCommentId,
                        lessonTheme = theme
                    )
                )
            )
        }
        return list
    }
    /**
     * Builds the same row layout as mapHomework from an EcHomework, reading entries from
     * homeworkEntry. An entry's attachment names come from fileFileName.
     */
    fun mapEcHomework(data: EcHomework, date: Date, theme: String): List<Any> {
        val list = mutableListOf<Any>()
        val entries = data.homeworkEntry ?: return list
        entries.forEach {
            // As in mapHomework, one entry without ids empties the whole result.
            if (it.id == null || it.homeworkId == null) {
                return mutableListOf()
            }
            val attachList = mutableListOf<TeacherHomeworkAttachUIModel>()
            list.add(
                TeacherHomeworkUIModel(
                    id = it.id!!,
                    homeworkId = it.homeworkId!!,
                    date = date,
                    assigned = kotlin.runCatching {
                        SimpleDateFormat(
                            "dd.MM.yyyy",
                            Locale.forLanguageTag("ru")
                        ).parse(data.dateAssignedOn ?: "")
                    }.getOrElse { Date() },
                    prepared = kotlin.runCatching {
                        SimpleDateFormat(
                            "dd.MM.yyyy",
                            Locale.forLanguageTag("ru")
                        ).parse(data.datePreparedFor ?: "")
                    }.getOrElse { Date() },
                    description = it.description,
                    lessonTheme = theme,
                    orgType = userPreferences.orgType,
                )
            )
            it.attachments?.map { attach ->
                attachList.add(
                    TeacherHomeworkAttachUIModel(
                        it.id!!,
                        it.homeworkId!!,
                        attach.fileFileName,
                        Uri.parse(attach.path),
                        "",
                        fileId = attach.id
                    )
                )
            }
            // An entry without attachments still gets one empty attachment row
            if (attachList.isEmpty()) {
                attachList.add(TeacherHomeworkAttachUIModel(it.id!!, it.homeworkId!!, "", null, ""))
            }
            list.addAll(attachList)
            val homeworkEntryComments = it.homeworkEntryComments
            val markComment = if (!homeworkEntryComments.isNullOrEmpty()) {
                homeworkEntryComments.first().comment
            } else {
                null
            }
            val markCommentId = if (!homeworkEntryComments.isNullOrEmpty()) {
                homeworkEntryComments.first().id
            } else {
                null
            }

            val otherAttachList = mutableListOf<TeacherHomeworkTaskAttachUIModel>().apply {
                addAll(attachList.map { attach ->
                    TeacherHomeworkTaskAttachUIModel(
                        it.id!!,
                        it.homeworkId!!,
                        attach.name,
                        attach.uri,
                        attach.type,
                        attach.uri != null,
                        attach.fileId,
                        false
                    )
                })
            }
            // required and markRequired are passed into both models without any null handling for
            // this kind.
            list.add(
                TeacherHomeworkBottomUIModel(
                    id = it.id!!,
                    homeworkId = it.homeworkId!!,
                    comment = markComment ?: "",
                    required = data.required,
                    markRequired = data.markRequired,
                    editModel = TeacherHomeworkEditUIModel(
                        id = it.id!!,
                        homeworkId = it.homeworkId!!,
                        createDate = kotlin.runCatching {
                            SimpleDateFormat(
                                "dd.MM.yyyy",
                                Locale.forLanguageTag("ru")
                            ).parse(data.dateAssignedOn ?: "")
                        }.getOrElse { Date() },
                        reviewDate = kotlin.runCatching {
                            SimpleDateFormat(
                                "dd.MM.yyyy",
                                Locale.forLanguageTag("ru")
                            ).parse(data.datePreparedFor ?: "")
                        }.getOrElse { Date() },
                        description = it.description ?: "",
                        attaches = otherAttachList,
                        studentIds = it.studentIds ?: listOf(),
                        required = data.required,
                        markRequired = data.markRequired,
                        comment = markComment,
                        commentId = markCommentId,
                        lessonTheme = theme
                    )
                )
            )
        }
        return list
    }
    /**
     * Builds the same row layout from aeHomeworkEntries and uses each entry's aeHomeworkId as the
     * homework id in every row model.
     */
    fun mapAeHomework(data: AeHomework, date: Date, theme: String): List<Any> {
        val list = mutableListOf<Any>()
        val entries = data.aeHomeworkEntries ?: return list
        entries.forEach {
            // An entry lacking id or aeHomeworkId returns an empty list for the whole homework.
            if (it.id == null || it.aeHomeworkId == null) {
                return mutableListOf()
            }
            val attachList = mutableListOf<TeacherHomeworkAttachUIModel>()
            list.add(
                TeacherHomeworkUIModel(
                    id = it.id!!,
                    homeworkId = it.aeHomeworkId!!,
                    date = date,
                    assigned = kotlin.runCatching {
                        SimpleDateFormat(
                            "dd.MM.yyyy",
                            Locale.forLanguageTag("ru")
                        ).parse(data.dateAssignedOn ?: "")
                    }.getOrElse { Date() },
                    prepared = kotlin.runCatching {
                        SimpleDateFormat(
                            "dd.MM.yyyy",
                            Locale.forLanguageTag("ru")
                        ).parse(data.datePreparedFor ?: "")
                    }.getOrElse { Date() },
                    description = it.description,
                    lessonTheme = theme,
                    orgType = userPreferences.orgType,
                )
            )
            // Attachment names here come from fileName rather than fileFileName.
            it.attachments?.map { attach ->
                attachList.add(
                    TeacherHomeworkAttachUIModel(
                        it.id!!,
                        it.aeHomeworkId!!,
                        attach.fileName,
                        Uri.parse(attach.path),
                        "",
                        fileId = attach.id
                    )
                )
            }
            // An entry without attachments still gets one empty attachment row
            if (attachList.isEmpty()) {
                attachList.add(TeacherHomeworkAttachUIModel(it.id!!, it.aeHomeworkId!!, "", null, ""))
            }
            list.addAll(attachList)
            // Comments come from aeHomeworkEntryComments; as in the other kinds, only the first
            // one is used.
            val homeworkEntryComments = it.aeHomeworkEntryComments
            val markComment = if (!homeworkEntryComments.isNullOrEmpty()) {
                homeworkEntryComments.first().comment
            } else {
                null
            }
            val markCommentId = if (!homeworkEntryComments.isNullOrEmpty()) {
                homeworkEntryComments.first().id
            } else {
                null
            }

            val otherAttachList = mutableListOf<TeacherHomeworkTaskAttachUIModel>().apply {
                addAll(attachList.map { attach ->
                    TeacherHomeworkTaskAttachUIModel(
                        it.id!!,
                        it.aeHomeworkId!!,
                        attach.name,
                        attach.uri,
                        attach.type,
                        attach.uri != null,
                        attach.fileId,
                        false
                    )
                })
            }
            // A missing markRequired defaults to true in both the bottom row and the edit model,
            // while isRequired is passed through unchanged.
            list.add(
                TeacherHomeworkBottomUIModel(
                    id = it.id!!,
                    homeworkId = it.aeHomeworkId!!,
                    comment = markComment ?: "",
                    required = data.isRequired,
                    markRequired = data.markRequired ?: true,
                    editModel = TeacherHomeworkEditUIModel(
                        id = it.id!!,
                        homeworkId = it.aeHomeworkId!!,
                        createDate = kotlin.runCatching {
                            SimpleDateFormat(
                                "dd.MM.yyyy",
                                Locale.forLanguageTag("ru")
                            ).parse(data.dateAssignedOn ?: "")
                        }.getOrElse { Date() },
                        reviewDate = kotlin.runCatching {
                            SimpleDateFormat(
                                "dd.MM.yyyy",
                                Locale.forLanguageTag("ru")
                            ).parse(data.datePreparedFor ?: "")
                        }.getOrElse { Date() },
                        description = it.description ?: "",
                        attaches = otherAttachList,
                        studentIds = it.studentIds ?: listOf(),
                        required = data.isRequired,
                        markRequired = data.markRequired ?: true,
                        comment = markComment,
                        commentId = markCommentId,
                        lessonTheme = theme
                    )
                )
            )
        }
        return list
    }
}
