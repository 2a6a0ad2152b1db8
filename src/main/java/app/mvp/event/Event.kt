package app.mvp.event

import com.github.terrakok.cicerone.Command as c

/**
 * Base class for events.
 */
open class Event : c
