package app.chat.usecase

import app.chat.data.SchoolRepository
import ru.talrilix.school.data.model.mapper.chat.ChatMessageMapper

/**
 * Holds the repository and the message mapper together, so both are passed as one object.
 */
class ChatComponents(
    val repository: SchoolRepository,
    val chatMessageMapper: ChatMessageMapper
)
