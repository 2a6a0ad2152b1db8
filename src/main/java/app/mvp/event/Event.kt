package app.mvp.event

import ru.terrakok.cicerone.commands.Command as c

/**
 * Base class for events.
 */
open class Event : c
