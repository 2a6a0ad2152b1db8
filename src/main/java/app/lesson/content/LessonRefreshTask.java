/*
 * Runnable that asks its owning test fragment to show the test-finish dialog with false, so the
 * call can be posted to run later.
 */
package app.lesson.content;

public final class LessonRefreshTask implements Runnable {
    public final LessonTestFragment owner;

    public LessonRefreshTask(LessonTestFragment owner) {
        this.owner = owner;
    }


    @Override
    public final void run() {
        this.owner.showTestFinishDialog(false);
    }
}
