package app.lesson.listener;

import ru.talrilix.school.library.model.LessonStage;

/**
 * Forwards a stage update to the owner's target listener when run, typically on another thread.
 */
public final class StageTask implements Runnable {
    public final DeferredStageListener owner;
    public final LessonStage stage;

    public StageTask(DeferredStageListener deferredStageListener, LessonStage lessonStage) {
        this.owner = deferredStageListener;
        this.stage = lessonStage;
    }
    @Override
    public final void run() {
        DeferredStageListener deferredStageListener = this.owner;
        LessonStage lessonStage = this.stage;
        deferredStageListener.target.onStageUpdated(lessonStage);
    }
}
