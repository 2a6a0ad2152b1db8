package app.chat.viewmodel

/**
 * Adapts ChatViewModel.readMessages into a function value.
 */
class ReadMessagesReference(
    private val receiver: ChatViewModel
) : (List<Int>) -> Unit {
    override fun invoke(ids: List<Int>) {
        receiver.readMessages(ids)
    }
}
