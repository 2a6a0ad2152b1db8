/*
 * Five subject colour constants; no colour values are attached here.
 */
package app.lesson.types

enum class SubjectColor {
    PURPLE,
    GREEN,
    BLUE,
    GRAY,
    RED
}
