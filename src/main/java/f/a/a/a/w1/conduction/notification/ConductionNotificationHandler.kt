/*
 * Forwards EventDispatcher notifications to the presenter as event objects passed to
 * router.onError. The handler is subscribed to notifiableEvents between onCreate and onDestroy, so
 * the two calls must be paired. Events are matched by ordinal, and extras are read by position and
 * cast to the type each case expects. Null events and unmatched ordinals are dropped.
 */
package f.a.a.a.w1.conduction.notification

import ru.talrilix.school.library.ContentActivity
import app.mvp.event.ExtraEvent
import app.mvp.event.MessageEvent
import app.mvp.event.OpenParagraph
import app.mvp.event.Refresh
import app.mvp.event.StartLessonError
import app.mvp.event.TaggedMessage
import app.di.ErrorHandlerPresenter
import app.lesson.modal.EventDispatcher
import app.lesson.download.ShowLessonDownloadDialogExtra

class ConductionNotificationHandler(private val router: ErrorHandlerPresenter) : EventDispatcher.JabberEventListener {

    /** Listens to [notifiableEvents] from the owning screen's onCreate until its onDestroy. */
    fun onCreate() {
        EventDispatcher.subscribe(this, notifiableEvents)
    }

    fun onDestroy() {
        EventDispatcher.unsubscribe(this, notifiableEvents)
    }

    /**
     * Precondition: each matched event must carry enough extras of the expected types, or the
     * index or cast throws. For example, ordinal 31 needs a String at extra[0] and an Int at
     * extra[1].
     */
    override fun onNotification(event: EventDispatcher.EventType?, vararg extra: Any?) {
        if (event != null) {
            // Events are matched by their ordinal in EventType
            when (event.ordinal) {
                21 -> router.onError(StartLessonError())
                26 -> router.onError(ExtraEvent(extra[0] as ShowLessonDownloadDialogExtra))
                29 -> router.onError(MessageEvent(event.name, "", extra[0] as String))
                // The arguments are swapped relative to the extras: the Int at extra[1] is passed
                // before the String at extra[0].
                31 -> router.onError(TaggedMessage(event.name, extra[1] as Int, extra[0] as String))
                40 -> router.onError(Refresh())
                41 -> router.onError(OpenParagraph(extra[0] as ContentActivity.ParagraphLink))
                else -> {
                }
            }
        }
    }

    companion object {
        /**
         * The same set is passed to both subscribe and unsubscribe, so the two calls always cover
         * the same events.
         */
        val notifiableEvents: Set<EventDispatcher.EventType> = setOf(
                EventDispatcher.EventType.EDUCATION_LEVELS_LOADED,
                EventDispatcher.EventType.SHOW_START_LESSON_ERROR_DIALOG,
                EventDispatcher.EventType.SHOW_LESSON_COMPONENTS_DIALOG,
                EventDispatcher.EventType.SHOW_DO_NOT_ENTER_LESSON_CAUSE_ANOTHER_LESSON_IS_WRECKLY_BROKEN,
                EventDispatcher.EventType.SHOW_LIFECYCLE_FINISHED_DIALOG,
                EventDispatcher.EventType.SHOW_FAILED_TO_RESTORE_CONDUCTIONS_DIALOG,
                EventDispatcher.EventType.OPEN_PARAGRAPH
        )
    }
}
