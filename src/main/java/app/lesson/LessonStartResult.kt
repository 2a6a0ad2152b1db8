/*
 * Enumeration with a single constant, START_LESSON_DENIED.
 */
package app.lesson

enum class LessonStartResult
{
    START_LESSON_DENIED
}
