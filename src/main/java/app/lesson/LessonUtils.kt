/*
 * Declares an empty class with no declared members.
 */
package app.lesson

class LessonUtils
