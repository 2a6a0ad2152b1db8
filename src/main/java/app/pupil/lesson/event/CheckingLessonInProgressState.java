/*
 * Models the lifecycle state that checks whether the lesson is already in progress, both before
 * entering the room and after a reconnect. Its mode is restored from the JSON property "where" and
 * changes which earlier states may lead here: AFTER_DOWNLOADING_COMPONENTS opens one path with no
 * further test. canTransitionFrom switches on the current step's ordinal and, in two branches, on
 * the ordinal of the conduction's scenario, combining these with the reconnect flags on
 * LessonConduction.
 */
package app.pupil.lesson.event;

import app.auth.session.CommonUtilsKt;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import base.app.util.common.CommonUtils;

import app.session.init.AppComponentHolder;

import app.pupil.lesson.event.FailedToPerformOperationState.FailedOperation;
import app.pupil.lesson.event.LifecycleFinishedState.LifecycleFinishReason;

import ru.talrilix.school.R;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

public class CheckingLessonInProgressState extends LessonState {
  /**
   * Set once at construction and read by CheckingComponentsForTeacherState. The JSON name "where"
   * differs from the field name, so changing the annotation value breaks reading states that were
   * serialized earlier.
   */
  public final InProgressCheckMode mode;

  @JsonCreator
  public CheckingLessonInProgressState(@JsonProperty("where") InProgressCheckMode mode) {
    this.mode = mode;
  }

  @Override
  public boolean canTransitionFrom(LessonState currentState, LessonConduction lessonConduction) {
    // cases are LessonStage2 ordinals, nested switches use Scenario ordinals
    switch (currentState.getStep().ordinal()) {
      case 21:
        // A finished lifecycle leads to this check only when the lesson was found not in progress,
        // and never in the START_LESSON_BUTTON scenario.
        return lessonConduction.getScenario() != LessonConduction.Scenario.START_LESSON_BUTTON && ((LifecycleFinishedState) currentState).reason == LifecycleFinishReason.LESSON_NOT_IN_PROGRESS;
      case 5:
        return CommonUtilsKt.isOneOf(lessonConduction.getScenario(), new LessonConduction.Scenario[]{LessonConduction.Scenario.RECEIVED_INVITE_TEACHER, LessonConduction.Scenario.RECONNECTING_AFTER_RELOGIN_TEACHER});
      case 4:
        WaitingEntitiesInitializedState waitingState = (WaitingEntitiesInitializedState) currentState;
        // Only the two scenario ordinals listed can pass, and both need the entities checkpoint
        // TEACHER_BEFORE_CHECKING_COMPONENTS. Ordinal 1 also needs that no reconnect is running or
        // awaited; any other scenario returns false.
        switch (lessonConduction.getScenario().ordinal()) {
          case 3:
            return waitingState.where == WaitingEntitiesInitializedState.EntitiesCheckPoint.TEACHER_BEFORE_CHECKING_COMPONENTS;
          case 1:
            return !lessonConduction.isReconnectingOrWaitingReconnect() &&
              waitingState.where == WaitingEntitiesInitializedState.EntitiesCheckPoint.TEACHER_BEFORE_CHECKING_COMPONENTS;
        }
        return false;
      case 10:
        FailedOperation operation = ((FailedToPerformOperationState) currentState).operation;
        return CommonUtilsKt.isOneOf(operation, new FailedOperation[]{FailedOperation.CHECKING_LESSON_IS_IN_PROGRESS_AFTER_WRECK_DISCONNECT,
          FailedOperation.CHECKING_LESSON_IS_IN_PROGRESS_BEFORE_ENTERED_ROOM, FailedOperation.ENTERING_ROOM});
      case 9:
        // The mode of this target state decides first: with AFTER_DOWNLOADING_COMPONENTS every
        // scenario passes. Otherwise scenario ordinals 0, 2 and 4 pass, 1 needs a reconnect, and 3
        // needs a reconnect that is not the one after relogin.
        if (mode == InProgressCheckMode.AFTER_DOWNLOADING_COMPONENTS) {
          return true;
        }
        switch (lessonConduction.getScenario().ordinal()) {
          case 0:
          case 2:
          case 4:
            return true;
          case 1:
            return lessonConduction.isReconnectingOrWaitingReconnect();
          case 3:
            return lessonConduction.isReconnectingOrWaitingReconnect() &&
              !lessonConduction.isReconnectingAfterRelogin();
        }
        return false;
      case 8:
        return lessonConduction.getScenario() == LessonConduction.Scenario.START_LESSON_BUTTON;
      case 17:
        return lessonConduction.isReconnectingOrWaitingReconnect();
    }
    return false;
  }

  @Override
  public StatePhase getPhase() {
    return StatePhase.PREPARING_TO_ENTER;
  }

  @Override
  public String getTitle() {
    return AppComponentHolder.application().getString(R.string.lesson_checking_lesson_is_in_progress);
  }

  @Override
  public LessonStage2 getStep() {
    return LessonStage2.CHECKING_LESSON_IS_IN_PROGRESS;
  }

  public enum InProgressCheckMode {
    DEFAULT,
    AFTER_DOWNLOADING_COMPONENTS
  }
}
