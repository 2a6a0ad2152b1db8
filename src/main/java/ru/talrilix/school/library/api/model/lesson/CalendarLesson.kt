/*
 * Holds one lesson as read from JSON by Gson, whose status is changed only through setNewStatus.
 * When a new status differs from the stored one, it is saved and a status-changed event is sent on
 * the main thread. Fields marked @Transient are skipped by Gson and keep their defaults after
 * parsing.
 */
package ru.talrilix.school.library.api.model.lesson

import android.util.Log
import androidx.annotation.Keep
import app.lesson.modal.EventDispatcher
import app.lesson.update.InvokeRunnable
import app.session.init.AppComponentHolder
import com.google.gson.annotations.SerializedName
import ru.talrilix.school.library.model.LessonTemplate

@Keep
data class CalendarLesson(@SerializedName(value = "id") val id: Int,
                          @SerializedName(value = "name") val name: String,
                          @SerializedName(value = "date") val dateString: String,
                          @SerializedName(value = "group_id") val groupId: Int,
                          @SerializedName(value = "teacher_id") val teacherId: Int,
                          @SerializedName(value = "subject_id") var subjectId: Int,
                          @SerializedName(value = "lesson_template_id") val lessonTemplateId: Int,
                          @SerializedName(value = "status") private var privateStatus: Status,
                          @SerializedName(value = "mono") val mono: Boolean) {

    @Transient
    var lessonTemplate: LessonTemplate? = null

    /**
     * Status is read-only from outside, so every change goes through setNewStatus and can fire the
     * event.
     */
    val status: Status
        get() = privateStatus

    @Transient
    private var transientStatus = Status.NEW

    fun setNewStatus(newStatus: Status?) {
        // A null status leaves the lesson unchanged and logs nothing.
        if (newStatus == null) return

        // The comparison runs before the assignment, so repeating the current status, such as
        // IN_PROGRESS to IN_PROGRESS, stores it again but sends no event.
        val isChanged = privateStatus != newStatus
        privateStatus = newStatus
        if (isChanged) {
            val notifyStatusChanged: () -> Unit = {
                EventDispatcher.dispatch(EventDispatcher.EventType.CALENDAR_LESSON_STATUS_CHANGED, this)
            }
            // The event is always dispatched on the main thread
            if (AppComponentHolder.isMainThread()) {
                notifyStatusChanged()
            } else {
                // Off the main thread the event is posted to run later, and if mainHandler is null
                // no event is sent at all.
                AppComponentHolder.mainHandler?.post(InvokeRunnable(notifyStatusChanged))
            }
        }

        Log.d("LESSON_LIFECYCLE", "setStatus, lessonId = $lessonTemplateId, status = $newStatus")
    }

    @Keep
    enum class Status {
        NEW,
        IN_PROGRESS,
        FINISHED
    }

    companion object {
        const val MONO_GROUP_ID = 0
    }
}
