package app.info.message

import timber.log.Timber
import com.squareup.moshi.Moshi
import ru.talrilix.school.data.model.network.BasicResponse

/**
 * Reports the message shown at messageIndex (in the state's data, warnings first) as read.
 */
internal class InfoMessageAction(val viewModel: InfoMessageViewModel, val messageIndex: Int): CoroutineTask<Unit> {
    override suspend fun invokeSuspend() {
        val messages = viewModel.messages
        if (messages.isNullOrEmpty()) return
        // messageIndex must lie within the shown data; this lookup sits outside the try.
        val shownId = viewModel.state.data!![messageIndex].messageId
        val message = messages.first { it.id == shownId }
        try {
            val response = viewModel.networkRepository.run {
                serverApi.markSystemMessagesRead(userPreferences.authCookie, listOf(message))
            }.execute()
            // A non-200 reply's error body is parsed as BasicResponse.
            if (response.raw().code != 200) {
                val errorResponse =
                    Moshi.Builder().build().adapter(BasicResponse::class.java).fromJson(
                        response.errorBody()?.string() ?: ""
                    )
                errorResponse?.message
            }
        } catch (t: Throwable) {
            Timber.e(t)
        }
    }
}
