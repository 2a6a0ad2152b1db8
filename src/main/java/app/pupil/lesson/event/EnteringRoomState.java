/*
 * Decides when the lifecycle may move into entering the lesson room. The state carries no data, so
 * create() just returns a fresh instance, and its phase is always ENTERING_ROOM_OR_ACTIVITY.
 */
package app.pupil.lesson.event;

import app.session.init.AppComponentHolder;

import app.pupil.lesson.event.FailedToPerformOperationState.FailedOperation;
import app.pupil.lesson.event.LifecycleFinishedState.LifecycleFinishReason;

import app.session2.TextBookProvider;

import ru.talrilix.school.R;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

/**
 * State for joining the lesson room.
 */
public class EnteringRoomState extends LessonState {
  public static LessonState create() {
    return new EnteringRoomState();
  }

  @Override
  public LessonStage2 getStep() {
    return LessonStage2.ENTERING_ROOM;
  }

  @Override
  public boolean canTransitionFrom(LessonState currentState, LessonConduction lessonConduction) {
    // cases are LessonStage2 ordinals
    switch (currentState.getStep().ordinal()) {
      // A retry after a failure counts only when the failed operation was ENTERING_ROOM itself.
      // The cast relies on ordinal 10 being the step of FailedToPerformOperationState.
      case 10:
        return ((FailedToPerformOperationState) currentState)
          .operation == FailedOperation.ENTERING_ROOM;
      case 11:
      case 13:
      case 14:
      case 15:
        return true;
      case 12:
        // From this step only a pupil enters, and only while the teacher is offline.
        return TextBookProvider.getCurrentProfile().isPupil() &&
          !lessonConduction.isTeacherOnline();
      case 16:
        return lessonConduction.isReconnectingOrWaitingReconnect();
      case 17:
        return lessonConduction.isReconnectingOrWaitingReconnect();
      case 18:
        WrecklyBrokenState wret = (WrecklyBrokenState) currentState;
        // Both conditions must hold: the conduction reports the break as due to no teacher, and
        // the broken state's reason is TEACHER_LEFT_THE_ROOM.
        return lessonConduction.isWrecklyBrokenDueToNoTeacher() &&
          wret.reason == TryingToPreserveActivityState.ConnectionProblem.TEACHER_LEFT_THE_ROOM;
      case 4:
        // Outside the start-button scenario, entering follows the entities wait only at the
        // ENTERED_ROOM checkpoint.
        return lessonConduction.getScenario() != LessonConduction.Scenario.START_LESSON_BUTTON &&
          ((WaitingEntitiesInitializedState) currentState).where == WaitingEntitiesInitializedState.EntitiesCheckPoint.ENTERED_ROOM;
      case 21:
        return ((LifecycleFinishedState) currentState).reason == LifecycleFinishReason.FAILED_TO_FIND_CALENDAR_LESSON_BY_LESSON_ID;
      default:
        return false;
    }
  }

  @Override
  public StatePhase getPhase() {
    return StatePhase.ENTERING_ROOM_OR_ACTIVITY;
  }

  @Override
  public String getTitle() {
    return AppComponentHolder.application().getString(R.string.lesson_entering_room);
  }
}
