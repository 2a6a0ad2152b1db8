/*
 * Module-internal lambda that creates a new BookDetailedFragment each time it runs.
 */
package app.library.detail.fragment

internal val DefaultPresenterFactory = { BookDetailedFragment() }
