/*
 * Runs on every lesson-conduction state change: it checks the transition, records the new state,
 * and notifies listeners. The transition check only logs and reports an unexpected step. It never
 * blocks it. When the state object really changes, the new state goes into the conduction's
 * history together with a Throwable that captures the caller's stack. Each listener then gets a
 * general status callback, and after that one callback chosen by the new state's step. The
 * listeners are iterated from a snapshot taken before the listener set is locked. On the finished
 * step, every listener gets two passes of callbacks, and then all listeners are removed from the
 * conduction.
 */
package ru.talrilix.school.library.lesson_conduction.model;

import android.util.Pair;

import app.auth.session.CommonUtilsKt;
import f.a.a.a.n2.logging.CrashReporter;
import app.lesson.conduction.listener.LessonStateListener;
import app.pupil.lesson.event.CheckingComponentsForTeacherState;
import app.pupil.lesson.event.CheckingLessonInProgressState;
import app.pupil.lesson.event.CreatingCalendarLessonState;
import app.pupil.lesson.event.EnteringRoomState;
import app.pupil.lesson.event.FailedToPerformOperationState;
import app.pupil.lesson.event.InRoomWhileAnotherLessonState;
import app.pupil.lesson.event.LeavingRoomState;
import app.pupil.lesson.event.LessonState;
import app.pupil.lesson.event.LessonStage2;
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

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.talrilix.school.library.api2.util.Tags;

public class DefaultConductionStateController implements ConductionStateController {

    /**
     * Returns at once when either state is null, so a first assignment with no old state is never
     * checked. Two cases are always accepted: moving to LIFECYCLE_FINISHED, and moving to
     * IN_ROOM_WHILE_ANOTHER_LESSON_IN_PROGRESS from a state whose phase is in SWITCHABLE_STATES.
     * Every other case is decided by newState.canTransitionFrom(oldState, conduction). A rejected
     * transition is only logged and reported, and onStateSet still carries on with it.
     */
    private static void validate(LessonConduction conduction, LessonState oldState, LessonState newState) {
        if (oldState == null || newState == null) {
            return;
        }
        // Finishing, or entering a room from a switchable state while another lesson runs, is always allowed
        if (!((newState.getStep() == LessonStage2.LIFECYCLE_FINISHED || (newState.getStep() == LessonStage2.IN_ROOM_WHILE_ANOTHER_LESSON_IN_PROGRESS && CommonUtilsKt.isOneOf(oldState.getPhase(), LessonState.StatePhase.SWITCHABLE_STATES)))
                || newState.canTransitionFrom(oldState, conduction))
        ) {
            // The message holds both states and the conduction scenario, and the fresh Throwable
            // gives the log the stack of whoever requested the transition.
            String s = String.format("Unsupported state transaction: %s -> %s, %s", oldState, newState, conduction.getScenario());
            Tags.e(s, new Throwable(), "LESSON_LIFECYCLE");
            CrashReporter.reportMessage(s, "LESSON_LIFECYCLE");
        }
    }

    /**
     * Validation runs before the change check, so setting the same state again is still validated
     * but produces no history entry and no callbacks.
     */
    @Override
    public void onStateSet(LessonConduction conduction, LessonState oldState, LessonState newState) {
        validate(conduction, oldState, newState);
        // This is a reference comparison, not equals, so a distinct state object with equal
        // contents counts as a change and is dispatched.
        boolean stateChanged = oldState != newState;
        if (!stateChanged) {
            return;
        }

        // Pairing each state with a new Throwable keeps the stack trace of the code that set it,
        // which can be read back from the history when diagnosing how a conduction reached a
        // state.
        conduction.getStateHistory().add(new Pair<LessonState, Throwable>(newState, new Throwable()));

        final Set<LessonStateListener> conductionListeners = conduction.getConductionListeners();
        // The copy is what every loop below iterates. Listeners added or removed by a callback do
        // not change this round of dispatch, and they cannot disturb the iteration. Because it is
        // a HashSet, listeners are called in no defined order.
        final HashSet<LessonStateListener> clCopy = new HashSet<>(conductionListeners);

        Tags.d("conductionListeners: " + clCopy, "LESSON_LIFECYCLE");

        // Holds the monitor of the set returned by getConductionListeners for the whole dispatch,
        // including the final unregisterAllListeners call on the finished step.
        synchronized (conduction.getConductionListeners()) {
            // Every listener receives onStatusChanged before any step-specific callback, even for
            // steps that fall to the default branch.
            for (LessonStateListener listener : clCopy) {
                listener.onStatusChanged(conduction, oldState, newState);
            }

            // Each case casts newState to the class matching its step. A state object whose step
            // does not match its class would fail here with a ClassCastException after
            // onStatusChanged has already been delivered.
            switch (newState.getStep()) {
                case LOADING_LESSON_STAGES:
                    for (LessonStateListener listener : clCopy) {
                        listener.onLoadingLessonStages(conduction, oldState, (LoadingLessonStagesState) newState);
                    }
                    break;
                case CREATING_CALENDAR_LESSON:
                    for (LessonStateListener listener : clCopy) {
                        listener.onCreatingCalendarLesson(conduction, oldState, (CreatingCalendarLessonState) newState);
                    }
                    break;
                case LOADING_ENTITIES_AT_START:
                    for (LessonStateListener listener : clCopy) {
                        listener.onLoadingEntitiesAtStart(conduction, oldState, (LoadingEntitiesAtStartState) newState);
                    }
                    break;
                case WAITING_ENTITIES_INITIALIZED:
                    for (LessonStateListener listener : clCopy) {
                        listener.onWaitingEntitiesInitialized(conduction, oldState, (WaitingEntitiesInitializedState) newState);
                    }
                    break;
                case CHECKING_LESSON_COMPONENTS_FOR_TEACHER:
                    for (LessonStateListener listener : clCopy) {
                        listener.onCheckingLessonComponentsForTeacher(conduction, oldState, (CheckingComponentsForTeacherState) newState);
                    }
                    break;
                case CHECKING_LESSON_IS_IN_PROGRESS:
                    for (LessonStateListener listener : clCopy) {
                        listener.onCheckingLessonIsInProgress(conduction, oldState, (CheckingLessonInProgressState) newState);
                    }
                    break;
                case LOADING_COMPONENTS:
                    for (LessonStateListener listener : clCopy) {
                        listener.onLoadingComponents(conduction, oldState, (LoadingComponentsState) newState);
                    }
                    break;
                case UPDATING_LESSON_STATUS_WAITING_INVITE:
                    for (LessonStateListener listener : clCopy) {
                        listener.onUpdatingLessonStatusWaitingInvite(conduction, oldState, (UpdatingLessonStatusState) newState);
                    }
                    break;
                case ENTERING_ROOM:
                    for (LessonStateListener listener : clCopy) {
                        listener.onEnteringRoom(conduction, oldState, (EnteringRoomState) newState);
                    }
                    break;
                case FAILED_TO_PERFORM_OPERATION:
                    for (LessonStateListener listener : clCopy) {
                        listener.onFailedToPerformOperation(conduction, oldState, (FailedToPerformOperationState) newState);
                    }
                    break;
                case WAITING_START_LESSON:
                    for (LessonStateListener listener : clCopy) {
                        listener.onWaitingStartLesson(conduction, oldState, (WaitingStartLessonState) newState);
                    }
                    break;
                case WAITING_TEACHER_ONLINE:
                    for (LessonStateListener listener : clCopy) {
                        listener.onWaitingTeacherOnline(conduction, oldState, (WaitingTeacherOnlineState) newState);
                    }
                    break;
                case IN_ROOM_WHILE_ANOTHER_LESSON_IN_PROGRESS:
                    for (LessonStateListener listener : clCopy) {
                        listener.onInRoomWhileAnotherLessonInProgress(conduction, oldState, (InRoomWhileAnotherLessonState) newState);
                    }
                    break;
                case PREPARING_TO_OPEN_ACTIVITY:
                    for (LessonStateListener listener : clCopy) {
                        listener.onPreparingToOpenActivity(conduction, oldState, (PreparingToOpenActivityState) newState);
                    }
                    break;
                case OPENING_ACTIVITY:
                    for (LessonStateListener listener : clCopy) {
                        listener.onOpeningActivity(conduction, oldState, (OpeningActivityState) newState);
                    }
                    break;
                case LISTENING_MESSAGES:
                    for (LessonStateListener listener : clCopy) {
                        listener.onListeningMessages(conduction, oldState, (ListeningMessagesState) newState);
                    }
                    break;
                case TRYING_TO_PRESERVE_ACTIVITY:
                    for (LessonStateListener listener : clCopy) {
                        listener.onTryingToPreserveActivity(conduction, oldState, (TryingToPreserveActivityState) newState);
                    }
                    break;
                case WRECKLY_BROKEN:
                    for (LessonStateListener listener : clCopy) {
                        listener.onWrecklyBroken(conduction, oldState, (WrecklyBrokenState) newState);
                    }
                    break;
                case LEAVING_ROOM:
                    for (LessonStateListener listener : clCopy) {
                        listener.onLeavingRoom(conduction, oldState, (LeavingRoomState) newState);
                    }
                    break;
                case MUC_ROOM_DESTROYED:
                    for (LessonStateListener listener : clCopy) {
                        listener.onMucRoomDestroyed(conduction, oldState, (MucRoomDestroyedState) newState);
                    }
                    break;
                // Finishing uses two full passes, so every listener has seen onLifecycleFinished
                // before any listener sees onPostLifecycleFinished.
                case LIFECYCLE_FINISHED:
                    for (LessonStateListener listener : clCopy) {
                        listener.onLifecycleFinished(conduction, oldState, (LifecycleFinishedState) newState);
                    }
                    for (LessonStateListener listener : clCopy) {
                        listener.onPostLifecycleFinished(conduction, oldState, (LifecycleFinishedState) newState);
                    }
                    // After the finished callbacks the conduction drops all its listeners, so none
                    // of them is notified of any later state change. The local snapshot is not
                    // touched by this.
                    conduction.unregisterAllListeners();
                    break;
                default:
                    // A step with no case here is only reported. No step-specific callback is
                    // made, but the general status callback above has already run.
                    CrashReporter.reportMessage("Unsupported status: " + newState.getStep(), "LESSON_LIFECYCLE");
                    break;
            }
        }
    }
}
