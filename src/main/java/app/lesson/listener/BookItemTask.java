package app.lesson.listener;

import ru.talrilix.school.library.api2.model.LessonStageBookItem;

/**
 * Forwards a book item event to the owner's target. The captured int reaches onBookItem as its
 * stageId argument.
 */
public final class BookItemTask implements Runnable {
    public final DeferredStageListener owner;
    public final int position;
    public final LessonStageBookItem item;

    public BookItemTask(DeferredStageListener deferredStageListener, int i, LessonStageBookItem lessonStageBookItem) {
        this.owner = deferredStageListener;
        this.position = i;
        this.item = lessonStageBookItem;
    }
    @Override
    public final void run() {
        DeferredStageListener deferredStageListener = this.owner;
        int i = this.position;
        LessonStageBookItem lessonStageBookItem = this.item;
        deferredStageListener.target.onBookItem(i, lessonStageBookItem);
    }
}
