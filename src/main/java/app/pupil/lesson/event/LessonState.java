/*
 * Base of every lesson lifecycle state: each subclass reports its step, phase and title, and
 * judges whether the given current state may lead into it.
 */
package app.pupil.lesson.event;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

/**
 * Jackson writes the concrete class name under "class", so a saved state reads back as its own
 * subclass. The getters marked with JsonIgnore stay out of the JSON.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "class")
public abstract class LessonState {
  @JsonIgnore
  public abstract LessonStage2 getStep();

  public abstract boolean canTransitionFrom(LessonState currentState, LessonConduction lessonConduction);

  @JsonIgnore
  public abstract StatePhase getPhase();

  @JsonIgnore
  public abstract String getTitle();

  @Override
  public String toString() {
    return getClass().getSimpleName();
  }

  public enum StatePhase {
    ENTRY_POINT,

    PREPARING_TO_ENTER,

    ENTERING_ROOM_OR_ACTIVITY,

    ACTIVE,

    FINISHING,

    POSTPONED,

    WRECKLY_BROKEN;

    public static final StatePhase[] SWITCHABLE_STATES = new StatePhase[]{ACTIVE, WRECKLY_BROKEN};
  }
}
