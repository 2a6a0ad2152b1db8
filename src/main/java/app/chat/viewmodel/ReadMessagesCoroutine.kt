package app.chat.viewmodel

internal suspend fun ChatViewModel.readMessagesCoroutine(messageIds: List<Int>) {

    // Drops ids already read and ids with a request still running, so each id is sent once.
    val messageIdsFilterByUnread = messageIds.minus(readMessages)
    val messageIdsFilteredByRequestInFlight = messageIdsFilterByUnread.minus(currentlyUpdatingMessages)

    if (messageIdsFilteredByRequestInFlight.isEmpty()) {
        return
    }

    // Marked before the suspending call so an overlapping call skips these ids.
    currentlyUpdatingMessages.addAll(messageIdsFilteredByRequestInFlight)

    readMessages.addAll(
        readMessagesUseCase.filterReadMessages(messageIdsFilteredByRequestInFlight)
    )

    // Ids the use case did not return are neither read nor in flight now, so a later call retries
    // them.
    currentlyUpdatingMessages.removeAll(messageIdsFilteredByRequestInFlight)
}
