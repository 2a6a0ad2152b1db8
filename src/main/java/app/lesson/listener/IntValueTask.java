/*
 * Replays its single int as an onStepChanged call on the owner's target listener when run.
 */
package app.lesson.listener;

public final class IntValueTask implements Runnable {
    public final DeferredStageListener owner;
    public final int value;

    public IntValueTask(DeferredStageListener owner, int value) {
        this.owner = owner;
        this.value = value;
    }
    @Override
    public final void run() {
        this.owner.target.onStepChanged(this.value);
    }
}
