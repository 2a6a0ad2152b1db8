/*
 * Terminal lifecycle state holding why the lesson lifecycle ended, with the reason restored from
 * the JSON property "reason". Other states read that reason to decide which of them may follow,
 * such as leaving the room or retrying a failed operation.
 */
package app.pupil.lesson.event;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.session.init.AppComponentHolder;

import f.a.a.a.n2.logging.CrashReporter;

import ru.talrilix.school.R;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

public class LifecycleFinishedState extends LessonState {
  public final LifecycleFinishReason reason;

  @JsonCreator
  public LifecycleFinishedState(@JsonProperty("reason") LifecycleFinishReason reason) {
    this.reason = reason;
  }

  @Override
  public LessonStage2 getStep() {
    return LessonStage2.LIFECYCLE_FINISHED;
  }

  @Override
  public boolean canTransitionFrom(LessonState currentState, LessonConduction lessonConduction) {
    // No state may lead into this one through this check, whatever the current state is.
    return false;
  }

  @Override
  public StatePhase getPhase() {
    return StatePhase.FINISHING;
  }

  @Override
  public String getTitle() {
    return AppComponentHolder.application().getString(R.string.lesson_lifecycle_finished);
  }

  @Override
  public String toString() {
    // Unlike the base toString, this includes the reason, so logs show why the lifecycle ended.
    return "LifecycleFinished{" + "reason=" + reason + '}';
  }

  public enum LifecycleFinishReason {
    FAILED_TO_LOAD_COMPONENTS_AT_RECONNECT,
    FAILED_TO_CHECK_LESSON_COMPONENTS_FOR_TEACHER,
    LESSON_NOT_IN_PROGRESS,
    MUC_ROOM_DESTROYED,
    ENTITIES_UNAVAILABLE,
    FAILED_TO_FIND_CALENDAR_LESSON_BY_LESSON_ID,
    ZERO_VALID_STAGES_LEFT,
    PERFORM_FINISH_LESSON,
    FAILED_TO_UPDATE_CALENDAR_LESSON_STATUS,
    SHOW_COMPONENTS_LOADING_DIALOG,
    UNSUPPORTED_LESSON_STAGE_TYPE,
    FAILED_TO_CHECK_LESSON_IN_PROGRESS,
    FAILED_TO_ENTER_ROOM,
    ERROR_IN_APP_LOGIC,
    RECEIVED_INVITE_FOR_REAL_LESSON,
    ON_DIALOG_OK,
    MUC_COMMAND,
    COULD_LOAD_NOTHING,
    FINISHED_TO_OPEN_PREVIEW,
    CONNECTION_FROM_IN_ROOM_WHILE_REJECTED,
    PRESSED_BACK_FOR_PUPIL_IN_DEBUG_MODE,
    FAILED_TO_CREATE_CALENDAR_LESSON_ON_SERVER,
    EMPTY_LESSON_STAGES,
    CANNOT_LOAD_BASES,
    WAITING_TEACHER_ONLINE_TIMEOUT,
    WAITING_INVITE_TIMEOUT,
    FAILED_TO_LOAD_ENTITIES_AT_START,
    UNSUPPORTED_USER_ROLE,
    ;

    /**
     * Translates a failed operation into the finish reason that ends the lifecycle; the two
     * in-progress checks share FAILED_TO_CHECK_LESSON_IN_PROGRESS.
     */
    public static LifecycleFinishedState.LifecycleFinishReason fromFailedToPerformOperation(FailedToPerformOperationState.FailedOperation operation) {
      switch (operation) {
        case CHECKING_LESSON_COMPONENTS_FOR_TEACHER:
          return FAILED_TO_CHECK_LESSON_COMPONENTS_FOR_TEACHER;
        case CHECKING_LESSON_IS_IN_PROGRESS_BEFORE_ENTERED_ROOM:
        case CHECKING_LESSON_IS_IN_PROGRESS_AFTER_WRECK_DISCONNECT:
          return FAILED_TO_CHECK_LESSON_IN_PROGRESS;
        case ENTERING_ROOM:
          return FAILED_TO_ENTER_ROOM;
        case UPDATING_LESSON_STATUS:
          return FAILED_TO_UPDATE_CALENDAR_LESSON_STATUS;
        // LOADING_ENTITIES_AT_START is the one constant without a case, so for it the method
        // reports under the LESSON_LIFECYCLE tag and returns null.
        default:
          CrashReporter.reportMessage("Unsupported constant " + operation, "LESSON_LIFECYCLE");
          return null;
      }
    }
  }
}
