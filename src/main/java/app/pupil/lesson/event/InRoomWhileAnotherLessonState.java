/*
 * Decides when the lifecycle may park a user in a room while another lesson runs, a state in the
 * POSTPONED phase. Most checks depend on whether the current profile is a pupil or a teacher, and
 * on which step the lifecycle is leaving.
 */
package app.pupil.lesson.event;

import app.auth.session.CommonUtilsKt;
import base.app.util.common.CommonUtils;

import app.session.init.AppComponentHolder;

import app.pupil.lesson.event.LifecycleFinishedState.LifecycleFinishReason;

import app.session2.TextBookProvider;

import f.a.a.a.n2.logging.CrashReporter;

import ru.talrilix.school.R;
import ru.talrilix.school.library.api2.jabber.JClient;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

public class InRoomWhileAnotherLessonState extends LessonState {
  @Override
  public LessonStage2 getStep() {
    return LessonStage2.IN_ROOM_WHILE_ANOTHER_LESSON_IN_PROGRESS;
  }

  @Override
  public boolean canTransitionFrom(LessonState currentState, LessonConduction lessonConduction) {
    // cases are LessonStage2 ordinals, broken-reason switch uses LessonBreak.Reason ordinals
    switch (currentState.getStep().ordinal()) {
      case 11:
        return TextBookProvider.getCurrentProfile().isPupil();
      case 16:
        return true;
      case 21:
        // From a finished lifecycle, only these three finish reasons lead here.
        return CommonUtilsKt.isOneOf(((LifecycleFinishedState) currentState).reason,
          new LifecycleFinishReason[]{LifecycleFinishReason.FAILED_TO_FIND_CALENDAR_LESSON_BY_LESSON_ID,
          LifecycleFinishReason.ERROR_IN_APP_LOGIC, LifecycleFinishReason.CONNECTION_FROM_IN_ROOM_WHILE_REJECTED});
      case 12:
        return TextBookProvider.getCurrentProfile().isPupil() &&
          !lessonConduction.isTeacherOnline();
      case 15:
        return TextBookProvider.getCurrentProfile().isPupil();
      case 14:
        // This step is the only path open to teachers or content developers; the other role checks
        // require a pupil.
        return TextBookProvider.getCurrentProfile().isTeacherOrContentDev();
      case 17:
        return true;
      case 18:
        WrecklyBrokenState wrog = (WrecklyBrokenState) currentState;
        // Switches on the reason's ordinal. For 0 the result is true when there is no last Jabber
        // client or that client is not logged on, and 1 always passes. Any other reason is
        // reported and falls out to return false.
        switch (wrog.reason.ordinal()) {
          case 0:
            boolean someoneLoggedIn = JClient.getLastInstance() == null ||
              !JClient.getLastInstance().isLogonInJabber();
            return someoneLoggedIn;
          case 1:
            return true;
          default:
            CrashReporter.reportMessage("Unsupported reason: " + wrog.reason, "LESSON_LIFECYCLE");
        }
    }
    return false;
  }

  @Override
  public StatePhase getPhase() {
    return StatePhase.POSTPONED;
  }

  @Override
  public String getTitle() {
    return AppComponentHolder.application().getString(R.string.lesson_in_room_while_another_lesson_in_progress);
  }
}
