package app.mvp.event

import ru.terrakok.cicerone.commands.Command

/**
 * Represents a message event.
 */
class MessageEvent(tag: String = "", title: String = "", message: String) : Command {
    /**
     * Only the message is kept. The tag and title arguments are accepted but not stored.
     */
    val message: String

    /**
     * @param message the message content
     */
    init {
        this.message = message
    }
}
