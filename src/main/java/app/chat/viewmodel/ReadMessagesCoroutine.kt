/*
 * Ids that are already read or already in a request are dropped under the view model's lock. For
 * example, [1,2,3] with 1 read and 2 in flight sends only [3]. Returned ids join readMessages, and
 * all claimed ids are released afterwards.
 */
package app.chat.viewmodel

internal suspend fun ChatViewModel.readMessagesCoroutine(messageIds: List<Int>) {

    val messageIdsFilteredByRequestInFlight = synchronized(this) {
        val messageIdsFilterByUnread = messageIds.minus(readMessages)
        val filtered = messageIdsFilterByUnread.minus(currentlyUpdatingMessages)

        currentlyUpdatingMessages.addAll(filtered)
        filtered
    }

    if (messageIdsFilteredByRequestInFlight.isEmpty()) {
        return
    }

    val newlyReadMessages = readMessagesUseCase.filterReadMessages(messageIdsFilteredByRequestInFlight)

    synchronized(this) {
        readMessages.addAll(newlyReadMessages)

        currentlyUpdatingMessages.removeAll(messageIdsFilteredByRequestInFlight)
    }
}
