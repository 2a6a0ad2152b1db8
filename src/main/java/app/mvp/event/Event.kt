package app.mvp.event

import ru.terrakok.cicerone.commands.Command

/**
 * Base class for events.
 */
open class Event : Command
