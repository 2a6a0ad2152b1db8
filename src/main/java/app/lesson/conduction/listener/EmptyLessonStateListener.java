/*
 * Implements every lesson-state callback as a no-op, so a listener can extend it and override only
 * the transitions it reacts to instead of writing all of them. Each method receives the lesson,
 * the state it left and the state it entered, and returns without reading any of them or keeping
 * state of its own.
 */
package app.lesson.conduction.listener;

import app.pupil.lesson.event.CheckingComponentsForTeacherState;
import app.pupil.lesson.event.CheckingLessonInProgressState;
import app.pupil.lesson.event.CreatingCalendarLessonState;
import app.pupil.lesson.event.EnteringRoomState;
import app.pupil.lesson.event.FailedToPerformOperationState;
import app.pupil.lesson.event.InRoomWhileAnotherLessonState;
import app.pupil.lesson.event.LeavingRoomState;
import app.pupil.lesson.event.LessonState;
import app.pupil.lesson.event.LifecycleFinishedState;
import app.pupil.lesson.event.ListeningMessagesState;
import app.pupil.lesson.event.LoadingComponentsState;
import app.pupil.lesson.event.LoadingEntitiesAtStartState;
import app.pupil.lesson.event.LoadingLessonStagesState;
import app.pupil.lesson.event.MucRoomDestroyedState;
import app.pupil.lesson.event.OpeningActivityState;
import app.pupil.lesson.event.PreparingToOpenActivityState;
import app.pupil.lesson.event.TryingToPreserveActivityState;
import app.pupil.lesson.event.UpdatingLessonStatusState;
import app.pupil.lesson.event.WaitingEntitiesInitializedState;
import app.pupil.lesson.event.WaitingStartLessonState;
import app.pupil.lesson.event.WaitingTeacherOnlineState;
import app.pupil.lesson.event.WrecklyBrokenState;

import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

/**
 * Holds no fields, so calling any method has no effect and ignoring a transition is the default
 * for any callback a subclass leaves alone.
 */
public class EmptyLessonStateListener implements LessonStateListener {
    /**
     * Nothing here reads lesson, previousState or newState, so null arguments cause no error in
     * this class; an override cannot rely on that.
     */
    @Override
    public void onLoadingComponents(LessonConduction lesson, LessonState previousState, LoadingComponentsState newState) {

    }

    @Override
    public void onPreparingToOpenActivity(LessonConduction lesson, LessonState previousState, PreparingToOpenActivityState newState) {

    }

    /**
     * Left empty like the rest, so a failed operation goes unnoticed by this listener unless a
     * subclass overrides this method.
     */
    @Override
    public void onFailedToPerformOperation(LessonConduction lesson, LessonState previousState, FailedToPerformOperationState newState) {

    }

    /**
     * Takes the general LessonState for both arguments rather than a narrowed subtype, so an
     * override that needs the concrete state has to check its type itself.
     */
    @Override
    public void onStatusChanged(LessonConduction lesson, LessonState previousState, LessonState newState) {

    }

    @Override
    public void onListeningMessages(LessonConduction lesson, LessonState previousState, ListeningMessagesState newState) {

    }

    @Override
    public void onWrecklyBroken(LessonConduction lesson, LessonState previousState, WrecklyBrokenState newState) {

    }

    @Override
    public void onTryingToPreserveActivity(LessonConduction lesson, LessonState previousState, TryingToPreserveActivityState newState) {

    }

    @Override
    public void onOpeningActivity(LessonConduction lesson, LessonState previousState, OpeningActivityState newState) {

    }

    @Override
    public void onCheckingLessonIsInProgress(LessonConduction lesson, LessonState previousState, CheckingLessonInProgressState newState) {

    }

    @Override
    public void onInRoomWhileAnotherLessonInProgress(LessonConduction lesson, LessonState previousState, InRoomWhileAnotherLessonState newState) {

    }

    @Override
    public void onWaitingTeacherOnline(LessonConduction lesson, LessonState previousState, WaitingTeacherOnlineState newState) {

    }

    @Override
    public void onUpdatingLessonStatusWaitingInvite(LessonConduction lesson, LessonState previousState, UpdatingLessonStatusState newState) {

    }

    @Override
    public void onEnteringRoom(LessonConduction lessonConduction, LessonState previousState, EnteringRoomState newState) {

    }

    @Override
    public void onMucRoomDestroyed(LessonConduction lessonConduction, LessonState previousState, MucRoomDestroyedState newState) {

    }

    @Override
    public void onCheckingLessonComponentsForTeacher(LessonConduction lesson, LessonState previousState, CheckingComponentsForTeacherState newState) {

    }

    @Override
    public void onLoadingLessonStages(LessonConduction lesson, LessonState previousState, LoadingLessonStagesState newState) {

    }

    @Override
    public void onWaitingStartLesson(LessonConduction lesson, LessonState previousState, WaitingStartLessonState newState) {

    }

    @Override
    public void onCreatingCalendarLesson(LessonConduction lesson, LessonState previousState, CreatingCalendarLessonState newState) {

    }

    @Override
    public void onWaitingEntitiesInitialized(LessonConduction lesson, LessonState previousState, WaitingEntitiesInitializedState newState) {

    }

    @Override
    public void onLeavingRoom(LessonConduction lesson, LessonState previousState, LeavingRoomState newState) {

    }

    /**
     * Both lifecycle-finished callbacks receive the same state type; overriding one does not cover
     * the other, so a subclass that cares about both moments must override both.
     */
    @Override
    public void onLifecycleFinished(LessonConduction lessonConduction, LessonState previousState, LifecycleFinishedState newState) {

    }

    @Override
    public void onPostLifecycleFinished(LessonConduction lessonConduction, LessonState previousState, LifecycleFinishedState newState) {

    }

    @Override
    public void onLoadingEntitiesAtStart(LessonConduction lesson, LessonState previousState, LoadingEntitiesAtStartState newState) {

    }
}
