/*
 * Reacts to lesson-conduction state changes for a TeacherLessonActivity2 by overriding four
 * callbacks of EmptyLessonStateListener, and calls each super method first. A finished lifecycle
 * closes a running test stage, clears the overlay, finishes every stage and the activity. Outside
 * preview it also marks the calendar lesson finished, notifies the other device types and stops
 * time-sync pings. A broken state drops the model's observers, resets the stages and finishes the
 * activity unless it is already finishing. All lesson data, views and senders are reached through
 * the owner reference.
 */
package app.lesson.conduction;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import app.book.BookContentCache;
import app.lesson.conduction.listener.EmptyLessonStateListener;
import app.lesson.modal.EventDispatcher;
import app.pupil.lesson.event.WrecklyBrokenState;
import app.pupil.lesson.event.LessonState;
import app.pupil.lesson.event.LifecycleFinishedState;
import app.pupil.lesson.event.ListeningMessagesState;
import app.pupil.lesson.event.TryingToPreserveActivityState;
import app.session.init.AppComponentHolder;
import app.session.init.DelayedLessonTask;

import java.util.Map;

import ru.talrilix.school.library.api.model.lesson.CalendarLesson;
import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;
import ru.talrilix.school.library.model.LessonStage;
import ru.talrilix.school.library.model.TeacherLessonModel;

public class LessonLifecycleListener extends EmptyLessonStateListener {
    public final TeacherLessonActivity2 owner;

    public LessonLifecycleListener(TeacherLessonActivity2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onLifecycleFinished(LessonConduction lessonConduction, LessonState lessonState, LifecycleFinishedState finishedState) {
        super.onLifecycleFinished(lessonConduction, lessonState, finishedState);
        // When no content is current, nothing is cleaned up and the activity is not finished.
        if (this.owner.getContentHolder().getCurrent() == null) {
            return;
        }
        LessonStage currentStage = this.owner.lessonModel.getCurrentStage();
        if (currentStage != null) {
            LessonStage.State state = currentStage.getState();
            LessonStage.State doingTest = LessonStage.State.DOING_TEST;
            // Only a test stage still in DOING_TEST is closed: blitz tests move to
            // ANALYZING_BLITZ, others to FINISHED, with the preview flag passed along.
            if (state == doingTest && currentStage.isTest() && currentStage.getState() == doingTest) {
                currentStage.setState(currentStage.isBlitz() ? LessonStage.State.ANALYZING_BLITZ
                        : LessonStage.State.FINISHED, this.owner.lessonModel.isPreview());
            }
        }
        FrameLayout layout = this.owner.getOverlayContainer();
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            this.owner.getOverlayContainer().removeAllViews();
            this.owner.getOverlayContainer().setVisibility(View.GONE);
        }
        // A finish that arrived as a MUC command skips the scheduling and finish commands below.
        // For example, MUC_COMMAND on a non-preview lesson goes straight to the stage loop, yet
        // the calendar status is still set and pings are still stopped at the end.
        boolean byMucCommand = finishedState.reason == LifecycleFinishedState.LifecycleFinishReason.MUC_COMMAND;
        if (!this.owner.lessonModel.isPreview() && !byMucCommand) {
            CalendarLesson calendarLesson = this.owner.lessonModel.getCalendarLesson();
            // Schedule the delayed task and register the lesson as waiting
            int id = this.owner.lessonModel.getLessonTemplate().getId();
            // The task is keyed by the lesson template id and posted to the main handler to run
            // after 5000 ms.
            DelayedLessonTask task = new DelayedLessonTask(id);
            Handler handler = AppComponentHolder.INSTANCE.getMainHandler();
            handler.postDelayed(task, 5000L);
            Map<Integer, Runnable> waitingTasks = AppComponentHolder.INSTANCE.getPendingRunnables();
            // The task is posted every time, but only the first task per template id is
            // registered, and only a new registration posts WAITING_LESSONS_CHANGED.
            if (!waitingTasks.containsKey(id)) {
                waitingTasks.put(id, task);
                EventDispatcher.post(EventDispatcher.EventType.WAITING_LESSONS_CHANGED);
            }
            // Status is set in the repository here, and on the in-memory calendar lesson only
            // after finish() is called.
            this.owner.calendarRepository.updateStatus(calendarLesson.getId(), CalendarLesson.Status.FINISHED);
            int calendarLessonId = this.owner.lessonModel.getCalendarLesson().getId();
            // The same finish command goes to each of the three device types: information board,
            // teacher tablet and pupil tablet.
            this.owner.commandSender.sendFinishLessonCommand(calendarLessonId, LessonStageBookItem.DeviceType.INFORMATION_BOARD);
            this.owner.commandSender.sendFinishLessonCommand(calendarLessonId, LessonStageBookItem.DeviceType.TEACHER_TABLET);
            this.owner.commandSender.sendFinishLessonCommand(calendarLessonId, LessonStageBookItem.DeviceType.PUPIL_TABLET);
        }
        for (LessonStage stage : this.owner.lessonModel.getStages()) {
            stage.onFinishLesson();
        }
        // Both the finish path and the breakdown path close the book providers before the activity
        // finishes.
        BookContentCache.closeAllProviders();
        this.owner.finish();
        if (!this.owner.lessonModel.isPreview()) {
            this.owner.lessonModel.getCalendarLesson().setNewStatus(CalendarLesson.Status.FINISHED);
            this.owner.syncTimeSender.stopSendingPings();
        }
    }

    @Override
    public void onListeningMessages(LessonConduction lessonConduction, LessonState lessonState, ListeningMessagesState listeningMessagesState) {
        super.onListeningMessages(lessonConduction, lessonState, listeningMessagesState);
        // Once the conduction is listening for messages, it is told to propagate its commands.
        lessonConduction.propagateCommands();
    }

    @Override
    public void onTryingToPreserveActivity(LessonConduction lessonConduction, LessonState lessonState, TryingToPreserveActivityState preserveState) {
        super.onTryingToPreserveActivity(lessonConduction, lessonState, preserveState);
        TeacherLessonModel model = this.owner.lessonModel;
        // The model may be null at this point; in preview no pings are stopped.
        if (model != null && !model.isPreview()) {
            this.owner.syncTimeSender.stopSendingPings();
        }
    }

    @Override
    public void onWrecklyBroken(LessonConduction lessonConduction, LessonState lessonState, WrecklyBrokenState brokenState) {
        super.onWrecklyBroken(lessonConduction, lessonState, brokenState);
        TeacherLessonModel model = this.owner.lessonModel;
        // The null check covers only the observer and stage reset; provider closing and finishing
        // still run without a model.
        if (model != null) {
            model.unregisterAllObservers();
            for (LessonStage lessonStage : this.owner.lessonModel.getStages()) {
                lessonStage.resetState();
            }
        }
        BookContentCache.closeAllProviders();
        // Avoids calling finish() again when the activity is already finishing.
        if (!this.owner.isFinishing()) {
            this.owner.finish();
        }
    }
}
