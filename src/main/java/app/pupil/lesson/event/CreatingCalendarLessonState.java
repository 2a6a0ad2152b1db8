/*
 * Lifecycle state for creating the lesson on the server. It is reachable only when the lesson is
 * started with the button, right after the teacher's components were checked.
 */
package app.pupil.lesson.event;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

public class CreatingCalendarLessonState extends LessonState {
  @JsonCreator
  public CreatingCalendarLessonState(@JsonProperty("groupId") int groupId) {}

  @Override
  public LessonStage2 getStep() {
    return LessonStage2.CREATING_CALENDAR_LESSON;
  }

  @Override
  public boolean canTransitionFrom(LessonState currentState, LessonConduction lessonConduction) {
    // Compares the step enum constant directly rather than an ordinal, so this check does not
    // depend on the order of LessonStage2.
    return lessonConduction.getScenario() == LessonConduction.Scenario.START_LESSON_BUTTON &&
      currentState.getStep() == LessonStage2.CHECKING_LESSON_COMPONENTS_FOR_TEACHER;
  }

  @Override
  public StatePhase getPhase() {
    return StatePhase.PREPARING_TO_ENTER;
  }

  @Override
  public String getTitle() {
    return "Создаем урок на сервере.";
  }
}
