package app.lesson.listener;

/**
 * Persists the selected list position for a stage under selected_position.
 */
public final class SelectedPositionTask implements Runnable {
    public final LessonStageSaver owner;
    public final int stageId;
    public final int position;

    public SelectedPositionTask(LessonStageSaver lessonStageSaver, int i, int i2) {
        this.owner = lessonStageSaver;
        this.stageId = i;
        this.position = i2;
    }
    @Override
    public final void run() {
        LessonStageSaver lessonStageSaver = this.owner;
        int i = this.stageId;
        int i2 = this.position;
        lessonStageSaver.storage.updateStageValue(i, "selected_position", i2);
    }
}
