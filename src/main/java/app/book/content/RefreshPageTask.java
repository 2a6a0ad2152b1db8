/*
 * Runnable that updates the TestContentFragment's progress for its current contentEntry, which is
 * read when the task runs.
 */
package app.book.content;

public final class RefreshPageTask implements Runnable {
    public final TestContentFragment viewer;

    public RefreshPageTask(TestContentFragment viewer) {
        this.viewer = viewer;
    }

    public final void run() {
        TestContentFragment viewer = this.viewer;
        viewer.updateProgressForEntry(viewer.contentEntry);
    }
}
