package app.lesson.listener;

import java.util.List;

/**
 * Runnable that forwards a captured list to the owner's target listener, so the callback can be
 * replayed later on whatever thread runs it.
 */
public final class GeneratedVariantsTask implements Runnable {
    public final DeferredStageListener owner;
    public final List variants;

    public GeneratedVariantsTask(DeferredStageListener deferredStageListener, List list) {
        this.owner = deferredStageListener;
        this.variants = list;
    }
    @Override
    public final void run() {
        DeferredStageListener deferredStageListener = this.owner;
        List list = this.variants;
        deferredStageListener.target.onVariantsGenerated(list);
    }
}
