/*
 * Cancels the pending main-thread task stored for one lesson id, removes its entry from
 * pendingRunnables and announces WAITING_LESSONS_CHANGED. When no entry is stored, it does
 * nothing.
 */
package app.session.init

import app.lesson.modal.EventDispatcher as EventBus

class DelayedLessonTask(private val lessonId: Int) : Runnable {
    override fun run() {
        AppComponentHolder.pendingRunnables[lessonId]?.let {
            AppComponentHolder.mainHandler!!.removeCallbacks(it)
        }
        if (AppComponentHolder.pendingRunnables.containsKey(lessonId)) {
            AppComponentHolder.pendingRunnables.remove(lessonId)
            EventBus.post(EventBus.EventType.WAITING_LESSONS_CHANGED)
        }
    }
}
