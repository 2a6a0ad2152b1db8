/*
 * Defines the lifecycle state in which a teacher's lesson components are checked. It is one node
 * of a state machine in which each LessonState subclass decides, through canTransitionFrom, which
 * current states may lead into it. The decision reads the current step's ordinal, data carried by
 * that state such as a finish reason or a failed operation, and the scenario and flags of the
 * LessonConduction.
 */
package app.pupil.lesson.event;

import app.auth.session.CommonUtilsKt;
import base.app.util.common.CommonUtils;

import app.session.init.AppComponentHolder;

import app.pupil.lesson.event.FailedToPerformOperationState.FailedOperation;
import app.pupil.lesson.event.LifecycleFinishedState.LifecycleFinishReason;

import ru.talrilix.school.R;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

public class CheckingComponentsForTeacherState extends LessonState {
  @Override
  public LessonStage2 getStep() {
    return LessonStage2.CHECKING_LESSON_COMPONENTS_FOR_TEACHER;
  }

  @Override
  public boolean canTransitionFrom(LessonState currentState, LessonConduction lessonConduction) {
    // cases are LessonStage2 ordinals
    switch (currentState.getStep().ordinal()) {
      // The cast assumes ordinal 21 is the step of LifecycleFinishedState. Re-entry here is
      // allowed only in the three teacher scenarios, and only after a finish caused by a failed
      // component check or by showing the components loading dialog.
      case 21:
        LifecycleFinishedState.LifecycleFinishReason reason = ((LifecycleFinishedState) currentState).reason;
        return CommonUtilsKt.isOneOf(lessonConduction.getScenario(), new LessonConduction.Scenario[]{LessonConduction.Scenario.START_LESSON_BUTTON,
          LessonConduction.Scenario.RECEIVED_INVITE_TEACHER, LessonConduction.Scenario.RECONNECTING_AFTER_RELOGIN_TEACHER}) &&
          CommonUtilsKt.isOneOf(reason, new LifecycleFinishReason[]{LifecycleFinishReason.FAILED_TO_CHECK_LESSON_COMPONENTS_FOR_TEACHER, LifecycleFinishReason.SHOW_COMPONENTS_LOADING_DIALOG});
      case 10:
        // Retrying applies after a failed component check or a failed room entry, and no other
        // failed operation.
        FailedOperation operation = ((FailedToPerformOperationState) currentState).operation;
        return CommonUtilsKt.isOneOf(operation,
          new FailedOperation[]{FailedOperation.CHECKING_LESSON_COMPONENTS_FOR_TEACHER, FailedOperation.ENTERING_ROOM});
      case 6:
        // Coming from the in-progress check, any mode passes in the START_LESSON_BUTTON scenario;
        // in every other scenario only the AFTER_DOWNLOADING_COMPONENTS mode does.
        CheckingLessonInProgressState beforeCheckingState = (CheckingLessonInProgressState) currentState;
        return lessonConduction.getScenario() == LessonConduction.Scenario.START_LESSON_BUTTON ||
          beforeCheckingState.mode == CheckingLessonInProgressState.InProgressCheckMode.AFTER_DOWNLOADING_COMPONENTS;
      case 7:
        return lessonConduction.getScenario() == LessonConduction.Scenario.RECONNECTING_AFTER_RELOGIN_TEACHER;
      case 9:
        return lessonConduction.getScenario() != LessonConduction.Scenario.START_LESSON_BUTTON;
      case 14:
        return lessonConduction.isPreview();
    }
    return false;
  }

  @Override
  public StatePhase getPhase() {
    return StatePhase.PREPARING_TO_ENTER;
  }

  @Override
  public String getTitle() {
    return AppComponentHolder.application().getString(R.string.lesson_checking_lesson_components_for_teacher);
  }
}
