/*
 * Runnable that, while holding the callback's lock, passes an empty string to the callback and
 * then sets its timedOut flag, both in one synchronized step.
 */
package app.book.content;

import app.lesson.modal.ContentValueCallback;

public final class JsFlushTask implements Runnable {
    public final ContentValueCallback callback;

    public JsFlushTask(ContentValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ContentValueCallback callback = this.callback;
        synchronized (callback) {
            callback.onReceiveValue("");
            callback.timedOut = true;
        }
    }
}
