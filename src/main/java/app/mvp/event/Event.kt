package app.mvp.event

import f.b.a.i.c

/**
 * Base class for events.
 */
open class Event : c
