package app.lesson.listener;

/**
 * Stores the test start time for a stage as a long in test_begin_time.
 */
public final class TestBeginTimeTask implements Runnable {
    public final LessonStageSaver owner;
    public final int stageId;
    public final long time;

    public TestBeginTimeTask(LessonStageSaver lessonStageSaver, int i, long j) {
        this.owner = lessonStageSaver;
        this.stageId = i;
        this.time = j;
    }
    @Override
    public final void run() {
        LessonStageSaver lessonStageSaver = this.owner;
        int i = this.stageId;
        long j = this.time;
        lessonStageSaver.storage.updateStageValue(i, "test_begin_time", j);
    }
}
