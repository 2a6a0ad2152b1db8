package app.lesson.listener;

public final class ShowPupilNamesTask implements Runnable {
    public final LessonStageSaver owner;
    public final int stageId;
    public final boolean show;

    public ShowPupilNamesTask(LessonStageSaver lessonStageSaver, int i, boolean z) {
        this.owner = lessonStageSaver;
        this.stageId = i;
        this.show = z;
    }
    @Override
    public final void run() {
        LessonStageSaver lessonStageSaver = this.owner;
        int i = this.stageId;
        boolean show = this.show;
        // Booleans are stored as integers: true becomes 1, false becomes 0.
        int i2 = show ? 1 : 0;
        lessonStageSaver.storage.updateStageValue(i, "show_pupil_names", i2);
    }
}
