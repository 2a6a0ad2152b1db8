/*
 * Public lambda that returns a newly created ModerationHistoryFragment on every invocation.
 */
package app.library.detail.fragment

val ModerationHistoryFactory = { ModerationHistoryFragment() }
