/*
 * Lifecycle state for leaving the room, in the FINISHING phase. It is entered only from a finished
 * lifecycle, whatever the finish reason, and takes its title from app resources.
 */
package app.pupil.lesson.event;

import app.session.init.AppComponentHolder;

import ru.talrilix.school.R;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

public class LeavingRoomState extends LessonState {
  @Override
  public LessonStage2 getStep() {
    return LessonStage2.LEAVING_ROOM;
  }

  @Override
  public boolean canTransitionFrom(LessonState currentState, LessonConduction lessonConduction) {
    return currentState instanceof LifecycleFinishedState;
  }

  @Override
  public StatePhase getPhase() {
    return StatePhase.FINISHING;
  }

  @Override
  public String getTitle() {
    return AppComponentHolder.application().getString(R.string.lesson_leaving_room);
  }
}
