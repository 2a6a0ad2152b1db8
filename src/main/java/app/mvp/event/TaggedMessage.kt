package app.mvp.event

/**
 * Event with a tag, a code and a message text.
 */
class TaggedMessage
/**
 * @param tag the tag of the event
 * @param text the message content
 */ (
    val tag: String, val code: Int,
    @JvmField val text: String
) : Event()
