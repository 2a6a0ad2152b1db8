/*
 * Pages one chat's messages for the Paging library, treating each integer key as a page number
 * passed to GetChatMessagesUseCase along with the load size. The use case runs on the IO
 * dispatcher. Its Failure becomes a LoadResult.Error, and its Success becomes a Page. The selected
 * ids given at construction are forwarded on every load.
 */
package app.chat.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.talrilix.school.data.model.ui.chat.ChatMessageUiModel
import app.chat.usecase.GetChatMessagesUseCase
import app.chat.usecase.MessagesResult

class ChatMessagesPagingSource(
    private val chatId: Int,
    private val getChatMessagesUseCase: GetChatMessagesUseCase,
    private val selectedMessages: List<Int>
) : PagingSource<Int, ChatMessageUiModel>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ChatMessageUiModel> {
        // A null key marks the first load, which starts at page 1.
        val fromId = params.key ?: 1
        val messagesToTake = params.loadSize

        val data = withContext(Dispatchers.IO) {
            getChatMessagesUseCase(chatId, fromId, messagesToTake, selectedMessages)
        }

        if (data is MessagesResult.Failure) {
            return LoadResult.Error(data.throwable)
        } else {
            data as MessagesResult.Success
            // Page 1 has no previous key; an empty page ends paging. For example, key 3 gives prev
            // 2 and next 4.
            return LoadResult.Page(
                data = data.messages,
                prevKey = (fromId - 1).takeIf { fromId != 1 },
                nextKey = (fromId + 1).takeUnless { data.messages.isEmpty() }
            )
        }
    }

    // No anchor key: a refresh starts again from page 1.
    override fun getRefreshKey(state: PagingState<Int, ChatMessageUiModel>): Int? = null
}
