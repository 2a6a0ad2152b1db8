package app.lesson.listener;

/**
 * Saves the selected pupil for a stage; both captured ints are passed unchanged, in order.
 */
public final class StageCounterTask implements Runnable {
    public final LessonStageSaver owner;
    public final int stageId;
    public final int first;
    public final int second;

    public StageCounterTask(LessonStageSaver lessonStageSaver, int i, int i2, int i3) {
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
        lessonStageSaver.storage.saveSelectedPupil(i, i2, i3);
    }
}
