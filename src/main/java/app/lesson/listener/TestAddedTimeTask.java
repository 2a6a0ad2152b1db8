package app.lesson.listener;

/**
 * Stores the time a test was added for a stage as a long in test_added_time.
 */
public final class TestAddedTimeTask implements Runnable {
    public final LessonStageSaver owner;
    public final int stageId;
    public final long time;

    public TestAddedTimeTask(LessonStageSaver lessonStageSaver, int i, long j) {
        this.owner = lessonStageSaver;
        this.stageId = i;
        this.time = j;
    }
    @Override
    public final void run() {
        LessonStageSaver lessonStageSaver = this.owner;
        int i = this.stageId;
        long j = this.time;
        lessonStageSaver.storage.updateStageValue(i, "test_added_time", j);
    }
}
