/*
 * Replays an onStageUpdated call with the captured stage on the owner's target listener when run.
 */
package app.lesson.listener;

import ru.talrilix.school.library.model.LessonStage;

public final class StageTask implements Runnable {
    public final DeferredStageListener owner;
    public final LessonStage stage;

    public StageTask(DeferredStageListener owner, LessonStage stage) {
        this.owner = owner;
        this.stage = stage;
    }
    @Override
    public final void run() {
        this.owner.target.onStageUpdated(this.stage);
    }
}
