/*
 * Stores a stage's selected position as its selected_position value when run; LessonStageSaver
 * queues it from onPositionChanged.
 */
package app.lesson.listener;

public final class SelectedPositionTask implements Runnable {
    public final LessonStageSaver owner;
    public final int stageId;
    public final int position;

    public SelectedPositionTask(LessonStageSaver owner, int stageId, int position) {
        this.owner = owner;
        this.stageId = stageId;
        this.position = position;
    }
    @Override
    public final void run() {
        this.owner.storage.updateStageValue(this.stageId, "selected_position", this.position);
    }
}
