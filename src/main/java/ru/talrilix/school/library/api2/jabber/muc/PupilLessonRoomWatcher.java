/*
 * Tracks whether the teacher is in the pupil's lesson room and raises or clears the
 * TEACHER_LEFT_THE_ROOM reason through the LoadingListener. It has two inputs: a RepeatingTask
 * built with the shared handler and 10000L that checks presence, and room callbacks for users
 * entering or leaving. A failed check raises the reason at once, while leave events post it 1000
 * ms later, and an entry with the teacher online cancels that post. The one Handler carries both
 * the polling task and the delayed runnable. A lesson phase of WRECKLY_BROKEN or FINISHING, or
 * onActivityDestroy, removes both and unregisters the conduction listener. The constructor needs a
 * main session, starts polling and registers the listener.
 */
package ru.talrilix.school.library.api2.jabber.muc;

import android.os.Handler;
import android.util.Log;

import app.lesson.conduction.listener.LessonStateListener;
import app.lesson.conduction.listener.EmptyLessonStateListener;
import app.lesson.loading.LoadingListener;
import app.lesson.modal.RepeatingTask;
import app.pupil.lesson.event.LessonStage2;
import app.pupil.lesson.event.LessonState;
import app.pupil.lesson.event.LessonState.StatePhase;
import app.pupil.lesson.event.TryingToPreserveActivityState;
import app.session3.SessionManager;

import java.util.Objects;

import ru.talrilix.school.library.api2.jabber.JClient;
import ru.talrilix.school.library.api2.jabber.JabberRoomUsersObserver;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

public class PupilLessonRoomWatcher implements JabberRoomUsersObserver {

    private final JClient jabberClient;
    private final LoadingListener modalDialogController;
    private final LessonConduction conduction;

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds this watcher; that thread must have one, and every posted task runs on it.
     */
    private final Handler handler = new Handler();
    /**
     * Each iteration checks teacher presence and always returns true; the task is driven by the
     * shared handler, so removing its callbacks there also stops it.
     */
    private final RepeatingTask statusUpdater = new RepeatingTask(handler, 10000L) {
        @Override
        public boolean runIteration() {
            checkTeacherIsOnline();

            return true;
        }
    };

    /**
     * One shared instance is posted by teacherLeft(true), and the same reference lets
     * handler.removeCallbacks cancel it from several places.
     */
    private final Runnable userLeftRoomRunnable = new Runnable() {
        @Override
        public void run() {
            modalDialogController.onLoadStarted(TryingToPreserveActivityState.ConnectionProblem.TEACHER_LEFT_THE_ROOM);
        }
    };

    private final LessonStateListener conductionListener = new EmptyLessonStateListener() {

        @Override
        public void onStatusChanged(LessonConduction source, LessonState previousState, LessonState newState) {
            super.onStatusChanged(source, previousState, newState);
            // Every phase except WRECKLY_BROKEN and FINISHING is ignored. On those two, both
            // pending posts are dropped so no dialog appears after the lesson has broken or is
            // finishing, and the listener removes itself.
            switch (newState.getPhase()) {
                case WRECKLY_BROKEN:
                case FINISHING:
                    handler.removeCallbacks(statusUpdater);
                    handler.removeCallbacks(userLeftRoomRunnable);
                    source.unregisterConductionListener(this);
                    break;
                default: break;
            }
        }
    };

    public PupilLessonRoomWatcher(LoadingListener modalDialogController, LessonConduction conduction) {
        // Throws NullPointerException when there is no main session, before any field is set or
        // polling begins.
        Objects.requireNonNull(SessionManager.getMainSession());
        // May be null; teacherLeft lets a null client through, so it does not block the dialog.
        this.jabberClient = JClient.getLastInstance();
        this.modalDialogController = modalDialogController;
        this.conduction = conduction;

        // Polling starts inside the constructor, so creating the watcher is enough to begin
        // checks; no separate start call exists.
        statusUpdater.run();

        conduction.registerConductionListener(conductionListener);
    }

    /**
     * Stops polling, drops the delayed dialog and unregisters the conduction listener.
     */
    public void onActivityDestroy() {
        statusUpdater.stop();
        handler.removeCallbacks(userLeftRoomRunnable);
        conduction.unregisterConductionListener(conductionListener);
    }

    /**
     * With the teacher online, calls onLoadCompleted and, only if that returns true, onLoadFailed
     * with the same reason. With the teacher absent, calls teacherLeft(false), so this path never
     * waits for the 1000 ms delay.
     */
    private void checkTeacherIsOnline() {
        if (conduction.isTeacherOnline()) {
            Tags.d("Учитель есть в комнате.", "IN_LESSON");
            if (modalDialogController.onLoadCompleted(TryingToPreserveActivityState.ConnectionProblem.TEACHER_LEFT_THE_ROOM)) {
                Tags.d("Удаляем причину " + TryingToPreserveActivityState.ConnectionProblem.TEACHER_LEFT_THE_ROOM, "MUC_TEACHER_GAD");
                modalDialogController.onLoadFailed(TryingToPreserveActivityState.ConnectionProblem.TEACHER_LEFT_THE_ROOM);
            }
        } else {
            // The Throwable is only handed to the log call to record a stack trace; nothing is
            // thrown.
            Tags.w("Учителя нет в комнате.", new Throwable(), "IN_LESSON");
            teacherLeft(false);
        }
    }

    /**
     * Uses the same clearing sequence as the online branch of checkTeacherIsOnline; it is reached
     * from onUserEnteredRoom.
     */
    private void teacherCame() {
        Tags.d("Учитель пришел!", "MUC_PINGS");
        if (modalDialogController.onLoadCompleted(TryingToPreserveActivityState.ConnectionProblem.TEACHER_LEFT_THE_ROOM)) {
            Tags.d("Удаляем причину " + TryingToPreserveActivityState.ConnectionProblem.TEACHER_LEFT_THE_ROOM, "MUC_TEACHER_GAD");
            modalDialogController.onLoadFailed(TryingToPreserveActivityState.ConnectionProblem.TEACHER_LEFT_THE_ROOM);
        }
    }

    /**
     * Returns without showing anything while the lesson is finishing, or when a client exists but
     * is not logged on. With showWithDelay the dialog is posted 1000 ms later. That post is
     * cancelled when the teacher re-enters, the activity is destroyed, or the lesson breaks or finishes.
     */
    private void teacherLeft(boolean showWithDelay) {
        Log.d("PeterVale", "Учитель ушел");
        if (conduction.isFinishing()) {
            Tags.w("Пытаемся показать модальный диалог, когда урок находится в завершающей стадии, ничего не делаем",
                    new Throwable(), "MUC_TEACHER_GAD");
            return;
        }
        // Only a client that exists and is not logged on stops here; with a null client the method
        // goes on and raises the reason.
        if (jabberClient != null && !jabberClient.isLogonInJabber()) {
            Tags.d("Учитель ушел, но не залогинены в Jabber, ничего не делаем", "MUC_TEACHER_GAD");
            return;
        }

        if (showWithDelay) {
            Tags.w("Учитель ушел, показываем модальный диалог через 1 сек.", "MUC_TEACHER_GAD");
            // Handler.removeCallbacks drops every pending post of this runnable at once, so
            // repeated leave events that queue several posts are all cancelled together.
            handler.postDelayed(userLeftRoomRunnable, 1000L);
        } else {
            Tags.w("Учитель ушел, показываем модальный диалог.", "MUC_TEACHER_GAD");
            modalDialogController.onLoadStarted(TryingToPreserveActivityState.ConnectionProblem.TEACHER_LEFT_THE_ROOM);
        }
    }

    @Override
    public void onUserEnteredRoom(String otherRoom, int userId) {
        // Handles only events for this lesson's room, compared case-insensitively, while the stage
        // is ACTIVE. userId is used only in the log, so any user entering triggers the presence
        // check.
        if (conduction.getRoom().equalsIgnoreCase(otherRoom)) {
            if (conduction.getStage() == StatePhase.ACTIVE) {

                boolean teacherOnline = conduction.isTeacherOnline();
                if (teacherOnline) {
                    // Cancels a dialog that is still waiting out the 1000 ms delay from an earlier
                    // leave event.
                    handler.removeCallbacks(userLeftRoomRunnable);
                }
                // onLoadCompleted is called whether or not the teacher is online, and teacherCame
                // calls it again when both checks pass. For example, teacher online and
                // onLoadCompleted true gives: pending post removed, info log, then teacherCame.
                boolean modalDialogControl = modalDialogController.onLoadCompleted(TryingToPreserveActivityState.ConnectionProblem.TEACHER_LEFT_THE_ROOM);

                String message = "onUserEnteredRoom(" + userId + "), isTeacherOrContentDev=" + teacherOnline;
                if (teacherOnline && modalDialogControl) {
                    Tags.i(message, "IN_LESSON", "MUC_PINGS");
                    teacherCame();
                } else {
                    Tags.d(message, "IN_LESSON", "MUC_PINGS");
                }
            }
        }
    }

    public void onResourceLeft(String roomName) {
        if (conduction.getRoom().equalsIgnoreCase(roomName)) {
            // Unlike onUserEnteredRoom, this also handles the TRYING_TO_PRESERVE_ACTIVITY status,
            // so a leave during that status can still post the delayed dialog.
            if (conduction.getStage() == StatePhase.ACTIVE
                    || conduction.getStatus() == LessonStage2.TRYING_TO_PRESERVE_ACTIVITY) {
                if (!conduction.isTeacherOnline()) {
                    teacherLeft(true);
                }
            }
        }
    }

    @Override
    public void onUserLeftRoom(String otherRoom, int userId) {
        // Follows the same rule as onResourceLeft: anyone leaving this room while isTeacherOnline
        // is false posts the dialog with the 1000 ms delay.
        if (conduction.getRoom().equalsIgnoreCase(otherRoom)) {
            if (conduction.getStage() == StatePhase.ACTIVE
                    || conduction.getStatus() == LessonStage2.TRYING_TO_PRESERVE_ACTIVITY) {
                if (!conduction.isTeacherOnline()) {
                    teacherLeft(true);
                }
            }
        }
    }
}
