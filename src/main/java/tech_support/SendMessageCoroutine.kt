/*
 * Sends a tech support form after rendering a loading state. For signed-in users it sets the user
 * id on the form; for guests without a captcha, it requests one and stops. Each attachment is then
 * uploaded as a multipart "file" part and its returned id collected; the first failed upload
 * renders an error and ends the send. The ids go onto the form, which is then sent. Success
 * renders isSuccess with any server message; failure fetches a new captcha and renders it with the
 * error.
 */
package tech_support

import app.ui.util.UriRequestBody
import kotlinx.coroutines.CoroutineScope
import okhttp3.MultipartBody
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.tech_support.AttachmentUiModel
import ru.talrilix.school.data.model.ui.tech_support.FormModel

internal class SendMessageCoroutine(
    private val scope: CoroutineScope,
    private val viewModel: TechSupportViewModel,
    private val form: FormModel,
    private val attachments: java.util.ArrayList<AttachmentUiModel>
) {
    suspend fun send() {
        viewModel.render(TechSupportViewState(isLoading = true))
        val attachIds = arrayListOf<Int>()

        // Guests have to solve a captcha before the form can be sent
        if (viewModel.userPreferences.isLoggedIn()) {
            form.userId = viewModel.userPreferences.getUserId()
        } else if (!viewModel.userPreferences.isLoggedIn() && form.captcha == null) {
            viewModel.loadCaptcha()
            return
        }

        for (attachment in attachments) {
            val requestBody = UriRequestBody(
                extension = attachment.type,
                uri = attachment.uri,
                context = viewModel.contextHolder.context!!
            )
            val part = MultipartBody.Part.createFormData(
                "file",
                attachment.name,
                requestBody
            )
            val uploadResult = viewModel.repo.uploadAttachment(part)
            // An upload counts as failed whenever its first value is null, and a generic message
            // stands in if no error text is given.
            if (uploadResult.first != null) {
                attachIds.add(uploadResult.first!!.id)
            } else {
                val error = uploadResult.second
                    ?: viewModel.contextHolder
                        .getString(R.string.error_system_not_available_message)
                viewModel.render(TechSupportViewState(errorMessage = error))
                return
            }
        }

        form.attachmentIds = attachIds
        val result = viewModel.repo.sendTechSupportMessage(form)

        if (result.first) {
            viewModel.render(TechSupportViewState(isSuccess = true, errorMessage = result.second))
        } else {
            // A new captcha is fetched on any failed send, so the next attempt uses a fresh one.
            val captcha = viewModel.repo.getCaptcha()
            val error = result.second
                ?: viewModel.contextHolder
                    .getString(R.string.error_system_not_available_message)
            viewModel.render(TechSupportViewState(captcha = captcha, errorMessage = error))
        }
    }
}
