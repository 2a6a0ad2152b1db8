package app.mvp.event

/**
 * Event requesting a refresh.
 */
class Refresh : Event()
