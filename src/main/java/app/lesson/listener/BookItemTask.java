/*
 * Replays an onBookItem call on the target listener of its DeferredStageListener owner when run,
 * using the position and item captured at construction.
 */
package app.lesson.listener;

import ru.talrilix.school.library.api2.model.LessonStageBookItem;

public final class BookItemTask implements Runnable {
    public final DeferredStageListener owner;
    public final int position;
    public final LessonStageBookItem item;

    public BookItemTask(DeferredStageListener owner, int position, LessonStageBookItem item) {
        this.owner = owner;
        this.position = position;
        this.item = item;
    }
    @Override
    public final void run() {
        this.owner.target.onBookItem(this.position, this.item);
    }
}
