package app.lesson.listener;

/**
 * Stores the selected question pair for a stage; first and second are passed in their given order.
 */
public final class PairSaveTask implements Runnable {
    public final LessonStageSaver owner;
    public final int stageId;
    public final int first;
    public final int second;

    public PairSaveTask(LessonStageSaver lessonStageSaver, int i, int i2, int i3) {
        this.owner = lessonStageSaver;
        this.stageId = i;
        this.first = i2;
        this.second = i3;
    }
    @Override
    public final void run() {
        LessonStageSaver lessonStageSaver = this.owner;
        int i = this.stageId;
        int i2 = this.first;
        int i3 = this.second;
        lessonStageSaver.storage.saveSelectedQuestion(i, i2, i3);
    }
}
