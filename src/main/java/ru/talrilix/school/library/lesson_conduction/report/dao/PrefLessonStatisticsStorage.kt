/*
 * Stores request ids in a private SharedPreferences file, using the lesson id's decimal string as
 * the key.
 */
package ru.talrilix.school.library.lesson_conduction.report.dao

import android.content.Context

class PrefLessonStatisticsStorage(context: Context) : LessonStatisticsStorage {

    private val preferences = context.getSharedPreferences("statistics", Context.MODE_PRIVATE)

    override fun getRequestId(lessonId: Int): Int? {
        // -1 stands for a missing key, so a stored request id of -1 would also read back as null.
        val id = preferences.getInt(id(lessonId), -1)
        return if (id == -1) null else id
    }

    override fun removeRequestId(lessonId: Int) {
        // apply updates memory at once and writes to disk in the background.
        preferences.edit().remove(id(lessonId)).apply()
    }

    override fun saveRequestId(lessonId: Int, requestId: Int) {
        preferences.edit().putInt(id(lessonId), requestId).apply()
    }

    private fun id(id: Int) = id.toString()
}
