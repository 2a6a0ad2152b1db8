/*
 * Stores a long time for a stage as its test_added_time value when run; LessonStageSaver queues it
 * from onTestAdded.
 */
package app.lesson.listener;

public final class TestAddedTimeTask implements Runnable {
    public final LessonStageSaver owner;
    public final int stageId;
    public final long time;

    public TestAddedTimeTask(LessonStageSaver owner, int stageId, long time) {
        this.owner = owner;
        this.stageId = stageId;
        this.time = time;
    }
    @Override
    public final void run() {
        this.owner.storage.updateStageValue(this.stageId, "test_added_time", this.time);
    }
}
