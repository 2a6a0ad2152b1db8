/*
 * Saves a lesson's homework by first uploading each attachment that lacks a fileId and collecting
 * every id. It then sends the homework through the endpoint that matches the lesson's education
 * type. A failed upload renders an error and stops before anything is sent. A successful send
 * reloads the diary details, and a null response renders a generic error.
 */
package app.diary.details

import app.ui.adapter.Identifiable
import app.ui.util.UriRequestBody
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.Attachment
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.network.homework.AeStudentHomework
import ru.talrilix.school.data.model.network.homework.HomeworkFormModel
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import ru.talrilix.school.data.model.ui.diary_details.HomeworkAttachUIModel
import okhttp3.MultipartBody

internal suspend fun DiaryDetailsViewModel.updateHomework(
        attachments: List<Identifiable>,
        lesson: LessonUiModel,
        homeworkFormModel: HomeworkFormModel?,
        id: Int,
        studentHomework: AeStudentHomework?
) {
    // This loading state is built from defaults, so it holds no data until the details are
    // reloaded.
    render(DiaryDetailsViewState(isLoading = true, isUpdating = true))
    val attachmentIds = arrayListOf<Int>()
    val fileAttachments = arrayListOf<Attachment>()
    // Every item must be a HomeworkAttachUIModel or the casts throw; items that already have a
    // fileId contribute only that id.
    attachmentIds.addAll(attachments.filter { (it as HomeworkAttachUIModel).fileId != null }.map { (it as HomeworkAttachUIModel).fileId!! })
    val attachmentsFiles = attachments.filter { (it as HomeworkAttachUIModel).fileId == null }
    attachmentsFiles.forEach {
        it as HomeworkAttachUIModel
        // Items with neither a fileId nor a localUri are skipped silently. The extension is the
        // text after the last dot, so "scan.jpg" gives "jpg"; a name without a dot yields the
        // whole name, and a null name yields an empty string.
        it.localUri?.let { uri ->
            val body = UriRequestBody(
                    extension = it.name.orEmpty().substringAfterLast('.'),
                    context = contextHolder.context,
                    uri = uri
            )
            // multipart form part named "file"
            val part = MultipartBody.Part.createFormData("file", it.name, body)
            // Uploads run one at a time in list order; first holds the uploaded file, and second
            // holds an error message.
            val attachment = networkRepository.uploadAttachment(part)
            if (attachment.first != null) {
                attachmentIds.add(attachment.first!!.id)
                // Only newly uploaded files become Attachment objects, and only the ADDITIONAL
                // branch uses them.
                fileAttachments.add(Attachment(attachment.first!!.id, attachment.first!!.path, attachment.first!!.fileFileName))
            } else {
                // When second is null, a generic message is used instead.
                render(
                        DiaryDetailsViewState(
                                errorMessage = attachment.second ?: contextHolder.getString(R.string.error_system_not_available_message)
                        )
                )
                // This leaves the whole function, so no homework request follows a failed upload.
                return@updateHomework
            }
        }
    }

    // GENERAL and EXTRACURRICULAR assert a non-null homeworkFormModel, and ADDITIONAL asserts
    // studentHomework. Any other type yields null and takes the error path.
    val response = when (lesson.educationType) {
        EducationType.GENERAL -> {
            // The collected ids replace the form's list, which covers both kept and newly uploaded
            // files.
            homeworkFormModel!!.apply { this.attachmentIds = attachmentIds }
            networkRepository.setSecondaryHomework(concurrentGroupId = id, homework = homeworkFormModel)
        }
        EducationType.EXTRACURRICULAR -> {
            homeworkFormModel!!.apply { this.attachmentIds = attachmentIds }
            networkRepository.setHigherHomework(concurrentGroupId = id, homework = homeworkFormModel)
        }
        EducationType.ADDITIONAL -> {
            studentHomework!!.apply {
                this.attachmentIds = attachmentIds
                this.attachments = fileAttachments
            }
            networkRepository.setAdditionalHomework(concurrentGroupId = id, homework = studentHomework)
        }
        else -> null
    }
    if (response != null) {
        // A non-null response of any content counts as success and triggers a refreshing reload.
        loadDiaryDetails(lesson = lesson, isRefreshing = true)
    } else {
        render(
                DiaryDetailsViewState(errorMessage = contextHolder.getString(R.string.error_system_not_available_message))
        )
    }
}
