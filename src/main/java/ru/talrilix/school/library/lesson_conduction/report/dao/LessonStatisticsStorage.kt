/*
 * Keeps the server request id of a started lesson, keyed by lesson id.
 */
package ru.talrilix.school.library.lesson_conduction.report.dao

interface LessonStatisticsStorage {
    fun saveRequestId(lessonId: Int, requestId: Int)
    fun getRequestId(lessonId: Int): Int?

    fun removeRequestId(lessonId: Int)
}
