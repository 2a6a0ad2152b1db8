/*
 * Asks the network repository to delete the current chat. Any exception is wrapped in a
 * RuntimeException and sent to CrashReporter instead of propagating to the caller.
 */
package app.chat.viewmodel

import f.a.a.a.n2.logging.CrashReporter
import kotlinx.coroutines.CoroutineScope

class DeleteChatCoroutine(private val viewModel: ChatViewModel) {
    lateinit var scope: CoroutineScope

    fun deleteChat() {
        val networkRepository = viewModel.networkRepository
        val chatId = viewModel.chatInfo.id
        runCatching {
            networkRepository.deleteChat(chatId)
        }.onFailure { CrashReporter.report(RuntimeException(it)) }
    }
}
