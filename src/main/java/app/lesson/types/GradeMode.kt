/*
 * Three grading modes declared as plain constants with no behaviour.
 */
package app.lesson.types

enum class GradeMode {
    NORMAL,
    FAST,
    FINAL_MARKS
}
