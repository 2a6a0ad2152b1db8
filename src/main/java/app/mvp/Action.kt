package app.mvp

/**
 * Marker interface for actions.
 */
interface Action
