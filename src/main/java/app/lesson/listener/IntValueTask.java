package app.lesson.listener;

/**
 * Forwards an int to the target's onStepChanged when run.
 */
public final class IntValueTask implements Runnable {
    public final DeferredStageListener owner;
    public final int value;

    public IntValueTask(DeferredStageListener deferredStageListener, int i) {
        this.owner = deferredStageListener;
        this.value = i;
    }
    @Override
    public final void run() {
        DeferredStageListener deferredStageListener = this.owner;
        int i = this.value;
        deferredStageListener.target.onStepChanged(i);
    }
}
