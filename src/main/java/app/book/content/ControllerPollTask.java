/*
 * Runnable that makes the ContentViewerFragment's imageViewer display when run; imageViewer must
 * be non-null at that moment.
 */
package app.book.content;

public final class ControllerPollTask implements Runnable {
    public final ContentViewerFragment controller;

    public ControllerPollTask(ContentViewerFragment controller) {
        this.controller = controller;
    }

    public final void run() {
        ContentViewerFragment c = this.controller;
        c.imageViewer.display();
    }
}
