/*
 * Replays an onVariantsGenerated call with the captured list on the owner's target listener when
 * run; the list is declared with a raw type.
 */
package app.lesson.listener;

import java.util.List;

public final class GeneratedVariantsTask implements Runnable {
    public final DeferredStageListener owner;
    public final List variants;

    public GeneratedVariantsTask(DeferredStageListener owner, List variants) {
        this.owner = owner;
        this.variants = variants;
    }
    @Override
    public final void run() {
        this.owner.target.onVariantsGenerated(this.variants);
    }
}
