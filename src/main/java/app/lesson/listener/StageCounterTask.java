/*
 * Stores two ints for a stage through saveSelectedPupil when run; LessonStageSaver fills first and
 * second from onPupilSelected's selectedValue and index.
 */
package app.lesson.listener;

public final class StageCounterTask implements Runnable {
    public final LessonStageSaver owner;
    public final int stageId;
    public final int first;
    public final int second;

    public StageCounterTask(LessonStageSaver owner, int stageId, int first, int second) {
        this.owner = owner;
        this.stageId = stageId;
        this.first = first;
        this.second = second;
    }
    @Override
    public final void run() {
        this.owner.storage.saveSelectedPupil(this.stageId, this.first, this.second);
    }
}
