/*
 * Stores a pair of ints for a stage through saveSelectedQuestion when run, passing first and then
 * second; LessonStageSaver queues it for question selection.
 */
package app.lesson.listener;

public final class PairSaveTask implements Runnable {
    public final LessonStageSaver owner;
    public final int stageId;
    public final int first;
    public final int second;

    public PairSaveTask(LessonStageSaver owner, int stageId, int first, int second) {
        this.owner = owner;
        this.stageId = stageId;
        this.first = first;
        this.second = second;
    }
    @Override
    public final void run() {
        this.owner.storage.saveSelectedQuestion(this.stageId, this.first, this.second);
    }
}
