/*
 * Lists the kinds of lesson; UNKNOWN covers every kind not listed.
 */
package app.lesson.kind

enum class LessonType {
    CLASS_UNIT,

    GROUP,

    /** все остальное */
    UNKNOWN
}
