package school.app.data.push.notification.model

/**
 * The kind of a diary push: a mark, a chat message, a news item, or anything else.
 */
enum class NotificationType {
    MARK,
    CHAT_MESSAGE,
    NEWS,
    ELSE
}
