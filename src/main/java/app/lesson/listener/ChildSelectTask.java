/*
 * Replays an onChildAction call on the owner's target listener when run, passing the child and the
 * int captured at construction in that order.
 */
package app.lesson.listener;

import ru.talrilix.school.library.model.Child;

public final class ChildSelectTask implements Runnable {
    public final DeferredStageListener owner;
    public final Child child;
    public final int position;

    public ChildSelectTask(DeferredStageListener owner, Child child, int position) {
        this.owner = owner;
        this.child = child;
        this.position = position;
    }
    @Override
    public final void run() {
        this.owner.target.onChildAction(this.child, this.position);
    }
}
