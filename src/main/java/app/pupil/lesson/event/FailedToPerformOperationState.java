/*
 * Represents a failed step of lesson preparation or room entry, naming which operation failed and
 * carrying an invitation payload; both are restored from JSON. The FailedOperation enum links each
 * failure to its lifecycle finish reason and to the state class that retries it. A static
 * initializer refuses to load the enum unless both maps cover every constant. canTransitionFrom
 * uses those maps: from a finished lifecycle it matches the finish reason, and otherwise it
 * applies operation-specific rules, then falls back to accepting the retry state or any
 * in-progress check.
 */
package app.pupil.lesson.event;

import app.auth.session.CommonUtilsKt;
import android.app.Application;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import base.app.util.common.CommonUtils;

import app.session.init.AppComponentHolder;

import app.lesson.lifecycle.LessonConductionManager.InvitationPayload;

import app.pupil.lesson.event.LifecycleFinishedState.LifecycleFinishReason;

import app.session2.TextBookProvider;

import f.a.a.a.n2.logging.CrashReporter;

import kotlin.jvm.functions.Function0;

import java.util.HashMap;
import java.util.Map;

import ru.talrilix.school.R;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

public class FailedToPerformOperationState extends LessonState {
  public final FailedOperation operation;
  /**
   * Payload read from the JSON property "info"; toString leaves it out.
   */
  public final InvitationPayload info;

  @JsonCreator
  public FailedToPerformOperationState(@JsonProperty("which") FailedOperation which, @JsonProperty(value = "info") InvitationPayload info) {
    this.operation = which;
    this.info = info;
  }

  /** The operation that failed, under the name it is serialized with. */
  public FailedOperation getWhich() {
    return operation;
  }

  @Override
  public LessonStage2 getStep() {
    return LessonStage2.FAILED_TO_PERFORM_OPERATION;
  }

  @Override
  public String getTitle() {
    return AppComponentHolder.application().getString(R.string.lesson_failed_to_perform_operation, operation.getUserFriendlyNotificationText());
  }

  @Override
  public StatePhase getPhase() {
    // Only the after-disconnect check counts as being in the room-or-activity phase; every other
    // failure is still preparing to enter.
    return operation == FailedOperation.CHECKING_LESSON_IS_IN_PROGRESS_AFTER_WRECK_DISCONNECT ? StatePhase.ENTERING_ROOM_OR_ACTIVITY : StatePhase.PREPARING_TO_ENTER;
  }

  @Override
  public boolean canTransitionFrom(LessonState currentState, LessonConduction lessonConduction) {
    if (currentState instanceof LifecycleFinishedState) {
      // Map lookup by this state's operation. For example, for UPDATING_LESSON_STATUS the finished
      // state must have reason FAILED_TO_UPDATE_CALENDAR_LESSON_STATUS, a reason that
      // LOADING_ENTITIES_AT_START shares.
      return ((LifecycleFinishedState) currentState).reason == FailedOperation.lifecycleFinishedReasonMap.get(operation);
    } else {
      // inner cases are LessonStage2 ordinals, broken-reason switch uses LessonBreak.Reason ordinals
      switch (operation) {
        case ENTERING_ROOM:
          switch (currentState.getStep().ordinal()) {
            case 11:
            case 13:
            case 14:
            case 15:
              return true;
            case 12:
              // In this branch the profile is checked for null before asking whether the user is a
              // pupil.
              return TextBookProvider.getCurrentProfile() != null &&
                TextBookProvider.getCurrentProfile().isPupil() && !lessonConduction.isTeacherOnline();
            case 16:
              return lessonConduction.isReconnectingOrWaitingReconnect();
            case 17:
              return lessonConduction.isReconnectingOrWaitingReconnect() &&
                CommonUtilsKt.isOneOf(operation, new FailedOperation[]{FailedOperation.ENTERING_ROOM, FailedOperation.CHECKING_LESSON_IS_IN_PROGRESS_AFTER_WRECK_DISCONNECT});
            case 18:
              WrecklyBrokenState wrecklyBrokenState = (WrecklyBrokenState) currentState;
              // Reason ordinal 0 always passes, and 1 passes only when the break is due to no
              // teacher. Any other reason is reported and then drops to the fallback below instead
              // of returning.
              switch (wrecklyBrokenState.reason.ordinal()) {
                case 0:
                  return true;
                case 1:
                  return lessonConduction.isWrecklyBrokenDueToNoTeacher();
                default:
                  CrashReporter.reportMessage("Unsupported reason " + wrecklyBrokenState.reason, "LESSON_LIFECYCLE");
              }
              break;
          }
          break;
        case CHECKING_LESSON_IS_IN_PROGRESS_AFTER_WRECK_DISCONNECT:
          // From ordinal 17 this failure is always reachable, and from the broken step only when
          // the connection problem was losing the Jabber connection. Other steps go on to the
          // fallback.
          switch (currentState.getStep().ordinal()) {
            case 17:
              return true;
            case 18:
              return ((WrecklyBrokenState) currentState).reason == TryingToPreserveActivityState.ConnectionProblem.LOST_JABBER_CONNECTION;
          }
          break;
      }
      // Fallback for every operation and for unmatched steps: the current state must be exactly
      // the retry class for this operation (getClass, so subclasses do not match) or any
      // CheckingLessonInProgressState. For example, UPDATING_LESSON_STATUS has no case above, so
      // coming from UpdatingLessonStatusState returns true here.
      return currentState.getClass() == FailedOperation.retryStateMap.get(operation) || currentState instanceof CheckingLessonInProgressState;
    }
  }

  @Override
  public String toString() {
    // Omits info, so two failures of the same operation print alike.
    return "FailedToPerformOperation{" + "which=" + operation + '}';
  }

  public enum FailedOperation {
    CHECKING_LESSON_COMPONENTS_FOR_TEACHER {
      @Override
      public String getUserFriendlyNotificationText() {
        return AppComponentHolder.application().getString(R.string.checking_lesson_components_for_teacher);
      }
    },
    CHECKING_LESSON_IS_IN_PROGRESS_BEFORE_ENTERED_ROOM {
      @Override
      public String getUserFriendlyNotificationText() {
        return AppComponentHolder.application().getString(R.string.checking_lesson_in_progress);
      }
    },
    CHECKING_LESSON_IS_IN_PROGRESS_AFTER_WRECK_DISCONNECT {
      @Override
      public String getUserFriendlyNotificationText() {
        return AppComponentHolder.application().getString(R.string.checking_lesson_in_progress);
      }
    },
    ENTERING_ROOM {
      @Override
      public String getUserFriendlyNotificationText() {
        return AppComponentHolder.application().getString(R.string.entering_room);
      }
    },
    UPDATING_LESSON_STATUS {
      @Override
      public String getUserFriendlyNotificationText() {
        return AppComponentHolder.application().getString(R.string.updating_lesson_status);
      }
    },
    LOADING_ENTITIES_AT_START {
      @Override
      public String getUserFriendlyNotificationText() {
        return AppComponentHolder.application().getString(R.string.loading_entities_at_start);
      }
    };

    /**
     * Each constant supplies the localized text that getTitle inserts into the failure message.
     */
    public abstract String getUserFriendlyNotificationText();

    /**
     * A failed operation can be tried again only while the user is logged in and a network is
     * available.
     */
    public boolean isTechnicallyPossibleToRetry() {
      return TextBookProvider.getInstance().isLoggedIn() && AppComponentHolder.INSTANCE.hasNetwork();
    }

    /**
     * Has an entry for every FailedOperation; canTransitionFrom reads it to match a finished
     * lifecycle to this failure.
     */
    public static Map<FailedOperation, LifecycleFinishReason> lifecycleFinishedReasonMap = new HashMap<>();
    /**
     * Maps each operation to the state class whose presence as the current state lets this failure
     * state be entered.
     */
    public static Map<FailedOperation, Class<? extends LessonState>> retryStateMap = new HashMap<>();

    static {
      lifecycleFinishedReasonMap.put(CHECKING_LESSON_COMPONENTS_FOR_TEACHER, LifecycleFinishReason.FAILED_TO_CHECK_LESSON_COMPONENTS_FOR_TEACHER);
      lifecycleFinishedReasonMap.put(CHECKING_LESSON_IS_IN_PROGRESS_BEFORE_ENTERED_ROOM, LifecycleFinishReason.FAILED_TO_CHECK_LESSON_IN_PROGRESS);
      lifecycleFinishedReasonMap.put(CHECKING_LESSON_IS_IN_PROGRESS_AFTER_WRECK_DISCONNECT, LifecycleFinishReason.FAILED_TO_CHECK_LESSON_IN_PROGRESS);
      lifecycleFinishedReasonMap.put(ENTERING_ROOM, LifecycleFinishReason.FAILED_TO_ENTER_ROOM);
      lifecycleFinishedReasonMap.put(UPDATING_LESSON_STATUS, LifecycleFinishReason.FAILED_TO_UPDATE_CALENDAR_LESSON_STATUS);
      lifecycleFinishedReasonMap.put(LOADING_ENTITIES_AT_START, LifecycleFinishReason.FAILED_TO_UPDATE_CALENDAR_LESSON_STATUS);

      retryStateMap.put(CHECKING_LESSON_COMPONENTS_FOR_TEACHER, CheckingComponentsForTeacherState.class);
      retryStateMap.put(CHECKING_LESSON_IS_IN_PROGRESS_BEFORE_ENTERED_ROOM, CheckingLessonInProgressState.class);
      retryStateMap.put(CHECKING_LESSON_IS_IN_PROGRESS_AFTER_WRECK_DISCONNECT, CheckingLessonInProgressState.class);
      retryStateMap.put(ENTERING_ROOM, EnteringRoomState.class);
      retryStateMap.put(UPDATING_LESSON_STATUS, UpdatingLessonStatusState.class);
      retryStateMap.put(LOADING_ENTITIES_AT_START, LoadingEntitiesAtStartState.class);
      // Checks coverage when the enum is initialized. A constant added without entries makes the
      // class fail to load, surfacing as an ExceptionInInitializerError on first use.
      for (FailedOperation type : FailedOperation.values()) {
        if (!lifecycleFinishedReasonMap.containsKey(type)) {
          throw new RuntimeException("lifecycleFinishedReasonMap must contain " + type + " key.");
        }
        if (!retryStateMap.containsKey(type)) {
          throw new RuntimeException("retryStateMap must contain " + type + " key.");
        }
      }
    }
  }
}
