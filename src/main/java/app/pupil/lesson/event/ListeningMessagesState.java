/*
 * Describes the active step in which lesson messages are listened to, and which previous steps may
 * lead into it. canTransitionFrom accepts a move only when the previous state's step is in the
 * shared interruptingStages set, and ignores the conduction. The phase, step and title accessors
 * report fixed values, with the title read from the application's string resources.
 */
package app.pupil.lesson.event;

import app.auth.session.CommonUtilsKt;
import app.session.init.AppComponentHolder;

import java.util.Set;

import ru.talrilix.school.R;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

public class ListeningMessagesState extends LessonState {

    /**
     * Steps from which this state may be entered. The set is matched by step alone, so any data
     * the previous state carries, such as a finish reason, plays no part.
     */
    public static final Set<LessonStage2> interruptingStages = CommonUtilsKt.toHashSet(
            LessonStage2.LEAVING_ROOM,
            LessonStage2.MUC_ROOM_DESTROYED,
            LessonStage2.LIFECYCLE_FINISHED,
            LessonStage2.TRYING_TO_PRESERVE_ACTIVITY,
            LessonStage2.PREPARING_TO_OPEN_ACTIVITY,
            LessonStage2.OPENING_ACTIVITY
    );


    @Override
    public StatePhase getPhase() {
        return StatePhase.ACTIVE;
    }

    @Override
    public LessonStage2 getStep() {
        return LessonStage2.LISTENING_MESSAGES;
    }

    @Override
    public String getTitle() {
        return AppComponentHolder.application().getString(R.string.lesson_listening_messages);
    }

    @Override
    public boolean canTransitionFrom(LessonState otherState, LessonConduction conn) {
        final LessonStage2 otherStep = otherState.getStep();
        return interruptingStages.contains(otherStep);
    }
}
