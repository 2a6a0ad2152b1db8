/*
 * Two completion values, COMPLETE and PARTIAL, with no data or behaviour.
 */
package app.lesson.types

enum class CompletionState {
    COMPLETE,
    PARTIAL
}
