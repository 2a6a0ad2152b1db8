/*
 * Replays an onStageStateChanged call on the owner's target listener when run. fromState, toState
 * and flag fill the old state, new state and userSelected arguments, in that order.
 */
package app.lesson.listener;

import ru.talrilix.school.library.model.LessonStage;

public final class StateChangeTask implements Runnable {
    public final DeferredStageListener owner;
    public final LessonStage stage;
    public final LessonStage.State fromState;
    public final LessonStage.State toState;
    public final boolean flag;

    public StateChangeTask(DeferredStageListener owner, LessonStage stage, LessonStage.State fromState, LessonStage.State toState, boolean flag) {
        this.owner = owner;
        this.stage = stage;
        this.fromState = fromState;
        this.toState = toState;
        this.flag = flag;
    }
    @Override
    public final void run() {
        this.owner.target.onStageStateChanged(this.stage, this.fromState, this.toState, this.flag);
    }
}
