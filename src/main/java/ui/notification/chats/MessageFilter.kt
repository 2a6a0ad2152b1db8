package ui.notification.chats

import app.ui.adapter.Identifiable
import ru.talrilix.school.data.model.ui.notification.MessagesUiModel

/**
 * The chat rows of the list are the MessagesUiModel items.
 */
class MessageFilter : (Identifiable, List<Identifiable>, Int) -> Boolean {
    override fun invoke(item: Identifiable, items: List<Identifiable>, position: Int): Boolean =
        item is MessagesUiModel
}
