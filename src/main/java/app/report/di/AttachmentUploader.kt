/*
 * Turns a TypedValue2 that names a local file into an attachment upload and returns the outcome as
 * an Observable. The name is used as the path of the file to read. The file is wrapped as a
 * multipart part and sent through the report API with the repository's headers.
 */
package app.report.di

import app.report.model.TypedValue2
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.MediaType.Companion.toMediaType
import java.io.File

class AttachmentUploader<T, R>(val reportRepositoryHolder: ReportRepositoryHolder) :
    io.reactivex.functions.Function<Any, Any> {

    override fun apply(t: Any): Any =
        with(t as TypedValue2) {
            val upload =
                reportRepositoryHolder.repository.run {
                    val body: RequestBody =
                        File(name).asRequestBody(
                            if (type.contains("video")) "video/*".toMediaType()
                            else "image/*".toMediaType())
                    // The form field is always "upload", and the part's filename is the same name
                    // string that was used as the file path.
                    val part = MultipartBody.Part.createFormData("upload", name, body)
                    reportApi.uploadAttachment(headers, part)
                }
            // The upload call's result is passed on through toObservable() rather than returned directly.
            upload.toObservable()
        }
}
