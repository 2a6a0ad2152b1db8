/*
 * Preparing-to-enter state for loading lesson components. canTransitionFrom admits exactly two
 * kinds of previous state: any CheckingLessonInProgressState, or a LifecycleFinishedState whose
 * reason is FAILED_TO_LOAD_COMPONENTS_AT_RECONNECT.
 */
package app.pupil.lesson.event;

import app.session.init.AppComponentHolder;
import app.pupil.lesson.event.LifecycleFinishedState.LifecycleFinishReason;

import ru.talrilix.school.R;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

public class LoadingComponentsState extends LessonState {

    @Override
    public StatePhase getPhase() {
        return StatePhase.PREPARING_TO_ENTER;
    }

    @Override
    public LessonStage2 getStep() {
        return LessonStage2.LOADING_COMPONENTS;
    }

    @Override
    public String getTitle() {
        return AppComponentHolder.application().getString(R.string.lesson_loading_components);
    }

    @Override
    public boolean canTransitionFrom(LessonState otherState, LessonConduction conn) {
        // Checked by class rather than by step, so any subclass of CheckingLessonInProgressState
        // also qualifies.
        if(otherState instanceof CheckingLessonInProgressState) {
            return true;
        } else if (otherState instanceof LifecycleFinishedState) {
            // failed to load components at reconnect
            LifecycleFinishReason reason = ((LifecycleFinishedState) otherState).reason;
            return reason == LifecycleFinishReason.FAILED_TO_LOAD_COMPONENTS_AT_RECONNECT;
        } else {
            // Every other previous state is refused; a LifecycleFinishedState with any other
            // reason is refused by the branch above.
            return false;
        }
    }
}
