package app.lesson.listener;

import ru.talrilix.school.library.model.LessonStage;

/**
 * Forwards a state change. Arguments keep the listener's order: from-state first, then to-state,
 * then the flag.
 */
public final class StateChangeTask implements Runnable {
    public final DeferredStageListener owner;
    public final LessonStage stage;
    public final LessonStage.State fromState;
    public final LessonStage.State toState;
    public final boolean flag;

    public StateChangeTask(DeferredStageListener deferredStageListener, LessonStage lessonStage, LessonStage.State state, LessonStage.State state2, boolean z) {
        this.owner = deferredStageListener;
        this.stage = lessonStage;
        this.fromState = state;
        this.toState = state2;
        this.flag = z;
    }
    @Override
    public final void run() {
        DeferredStageListener deferredStageListener = this.owner;
        LessonStage lessonStage = this.stage;
        LessonStage.State state = this.fromState;
        LessonStage.State state2 = this.toState;
        boolean bool = this.flag;
        deferredStageListener.target.onStageStateChanged(lessonStage, state, state2, bool);
    }
}
