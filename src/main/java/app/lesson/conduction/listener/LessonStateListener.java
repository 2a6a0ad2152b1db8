/*
 * Declares the callbacks through which a lesson's conduction reports each move from one state to
 * the next. Every callback takes the lesson, the state it was in before and the state it has just
 * entered. All but one narrow the new state to a concrete type, so the callback that is called
 * already says which state was reached. An implementation must supply all of them, which the empty
 * base listener does for classes that need only a few.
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
 * previousState is typed only as LessonState in every callback, so behaviour that depends on where
 * the lesson came from has to inspect that value at run time.
 */
public interface LessonStateListener {

    void onLoadingComponents(LessonConduction lesson, LessonState previousState, LoadingComponentsState newState);

    void onPreparingToOpenActivity(LessonConduction lesson, LessonState previousState, PreparingToOpenActivityState newState);

    void onFailedToPerformOperation(LessonConduction lesson, LessonState previousState, FailedToPerformOperationState newState);

    /**
     * The only callback whose new state is not narrowed; it accepts any LessonState, while each of
     * the other callbacks accepts one concrete subtype.
     */
    void onStatusChanged(LessonConduction lesson, LessonState previousState, LessonState newState);

    void onListeningMessages(LessonConduction lesson, LessonState previousState, ListeningMessagesState newState);

    void onWrecklyBroken(LessonConduction lesson, LessonState previousState, WrecklyBrokenState newState);

    void onTryingToPreserveActivity(LessonConduction lesson, LessonState previousState, TryingToPreserveActivityState newState);

    void onOpeningActivity(LessonConduction lesson, LessonState previousState, OpeningActivityState newState);

    void onCheckingLessonIsInProgress(LessonConduction lesson, LessonState previousState, CheckingLessonInProgressState newState);

    void onInRoomWhileAnotherLessonInProgress(LessonConduction lesson, LessonState previousState, InRoomWhileAnotherLessonState newState);

    void onWaitingTeacherOnline(LessonConduction lesson, LessonState previousState, WaitingTeacherOnlineState newState);

    void onUpdatingLessonStatusWaitingInvite(LessonConduction lesson, LessonState previousState, UpdatingLessonStatusState newState);

    void onEnteringRoom(LessonConduction lessonConduction, LessonState previousState, EnteringRoomState newState);

    void onMucRoomDestroyed(LessonConduction lessonConduction, LessonState previousState, MucRoomDestroyedState newState);

    void onCheckingLessonComponentsForTeacher(LessonConduction lesson, LessonState previousState, CheckingComponentsForTeacherState newState);

    void onLoadingLessonStages(LessonConduction lesson, LessonState previousState, LoadingLessonStagesState newState);

    void onWaitingStartLesson(LessonConduction lesson, LessonState previousState, WaitingStartLessonState newState);

    void onCreatingCalendarLesson(LessonConduction lesson, LessonState previousState, CreatingCalendarLessonState newState);

    void onWaitingEntitiesInitialized(LessonConduction lesson, LessonState previousState, WaitingEntitiesInitializedState newState);

    void onLeavingRoom(LessonConduction lessonConduction, LessonState previousState, LeavingRoomState newState);

    /**
     * Shares its LifecycleFinishedState argument with onPostLifecycleFinished, so the two are told
     * apart only by which method is called, not by the state passed.
     */
    void onLifecycleFinished(LessonConduction lessonConduction, LessonState previousState, LifecycleFinishedState newState);

    void onPostLifecycleFinished(LessonConduction lesson, LessonState previousState, LifecycleFinishedState newState);

    void onLoadingEntitiesAtStart(LessonConduction lesson, LessonState previousState, LoadingEntitiesAtStartState newState);

}
