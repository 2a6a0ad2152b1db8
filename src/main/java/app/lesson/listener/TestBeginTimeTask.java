/*
 * Stores a long time for a stage as its test_begin_time value in the saved-state storage when run.
 */
package app.lesson.listener;

public final class TestBeginTimeTask implements Runnable {
    public final LessonStageSaver owner;
    public final int stageId;
    public final long time;

    public TestBeginTimeTask(LessonStageSaver owner, int stageId, long time) {
        this.owner = owner;
        this.stageId = stageId;
        this.time = time;
    }
    @Override
    public final void run() {
        this.owner.storage.updateStageValue(this.stageId, "test_begin_time", this.time);
    }
}
