/*
 * Sends a chat message in two stages: it uploads each attachment that has a uri one at a time and
 * collects the returned ids, then posts the text with those ids. The first failed upload stops the
 * loop and skips the post. draftMessage is cleared on success and set back to the message text on
 * any failure.
 */
package app.chat.viewmodel

import timber.log.Timber
import app.ui.util.UriRequestBody
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import okhttp3.MultipartBody

import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.chat.ChatMember
import ru.talrilix.school.data.model.network.chat.ChatMessageRequestBody
import ru.talrilix.school.data.model.ui.chat.ChatAttachmentUiModel
import ru.talrilix.school.data.model.ui.tech_support.AttachmentResponseModel

internal suspend fun ChatViewModel.sendMessageCoroutine(
    attachments: List<ChatAttachmentUiModel>,
    message: String,
) = coroutineScope {
    val sendingAttachments = mutableListOf<Int>()
    var errorOccurred: Pair<AttachmentResponseModel?, String?>? = null

    //отправить аттачменты
    for (attachment in attachments) {
        if (attachment.uri != null) {
            // The extension is the text after the last dot, so photo.jpg gives jpg; a name with no
            // dot yields the whole name.
            val requestFile = UriRequestBody(
                extension = attachment.name.split('.').last(),
                context = contextHolder.context,
                uri = attachment.uri!!
            )

            val body = MultipartBody.Part.createFormData(
                "file",
                attachment.name,
                requestFile
            )

            // Awaited at once, so uploads run one after another rather than in parallel.
            val result = async {
                networkRepository.uploadAttachment(body)
            }

            val (data, _) = result.await()

            if (data == null) {
                // The whole pair is kept so its message, when present, can be shown below; ids
                // uploaded before the failure are not posted.
                errorOccurred = result.await()
                break
            } else {
                uiState.draftMessage = null
                sendingAttachments.add(data.id)
            }
        }
    }

    if (errorOccurred != null) {
        uiState.draftMessage = message
        updateState(
            errorOccurred!!.second
                ?: contextHolder.getString(R.string.error_system_not_available_message)
        )
        return@coroutineScope
    }

    //отправить сообщение
    val sender = ChatMember(userPreferences.userId)

    // The sender carries only the user id.
    val request = ChatMessageRequestBody(
        chatId = chatInfo.id,
        attachmentIds = sendingAttachments,
        fromProfile = sender,
        fromProfileId = userPreferences.userId,
        text = message,
        isReported = false
    )

    val result = async {
        try {
            // execute() runs the call on the current coroutine's thread; any thrown error is
            // logged and treated like a missing body.
            networkRepository.serverApi.postChatMessage(networkRepository.userPreferences.authCookie, request)
                .execute()
                .body()
        } catch (e: Throwable) {
            Timber.e(e)
            null
        }
    }.await()

    if (result != null) {
        uiState.draftMessage = null
        updateMessage.invoke(true)
    } else {
        uiState.draftMessage = message
        updateState(contextHolder.getString(R.string.error_system_not_available_message))
    }
}
