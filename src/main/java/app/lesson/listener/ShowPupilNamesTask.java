/*
 * Stores a stage's show_pupil_names flag in the saved-state storage when run; LessonStageSaver
 * queues it from onPupilNamesToggled.
 */
package app.lesson.listener;

public final class ShowPupilNamesTask implements Runnable {
    public final LessonStageSaver owner;
    public final int stageId;
    public final boolean show;

    public ShowPupilNamesTask(LessonStageSaver owner, int stageId, boolean show) {
        this.owner = owner;
        this.stageId = stageId;
        this.show = show;
    }
    @Override
    public final void run() {
        // The flag is stored as an int: true becomes 1 and false becomes 0.
        int showValue = this.show ? 1 : 0;
        this.owner.storage.updateStageValue(this.stageId, "show_pupil_names", showValue);
    }
}
