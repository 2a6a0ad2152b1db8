package app.di.factory

/**
 * Carries no state or members; only its type is used, never its data.
 */
class EmptyHolder
