package app.lesson.listener;

import ru.talrilix.school.library.model.Child;

/**
 * Forwards a child action to the owner's target; the captured int is passed through as the action
 * code.
 */
public final class ChildSelectTask implements Runnable {
    public final DeferredStageListener owner;
    public final Child child;
    public final int position;

    public ChildSelectTask(DeferredStageListener deferredStageListener, Child child, int i) {
        this.owner = deferredStageListener;
        this.child = child;
        this.position = i;
    }
    @Override
    public final void run() {
        DeferredStageListener deferredStageListener = this.owner;
        Child child = this.child;
        int i = this.position;
        deferredStageListener.target.onChildAction(child, i);
    }
}
