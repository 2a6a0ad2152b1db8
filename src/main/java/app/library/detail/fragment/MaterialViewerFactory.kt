/*
 * Module-internal lambda that produces a new LessonDetailedFragment for every call.
 */
package app.library.detail.fragment

internal val MaterialViewerFactory = { LessonDetailedFragment() }
