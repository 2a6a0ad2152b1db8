package app.di.modules

import app.chat.viewmodel.ChatViewModel
import org.koin.core.definition.Definition
import ru.talrilix.school.data.model.network.notifications.Chat

// Чат передаётся первым параметром при создании
val ChatViewModelDefinition: Definition<ChatViewModel> = { (chat: Chat) ->
    ChatViewModel(chat, get(), get(), get(), get(), get())
}
