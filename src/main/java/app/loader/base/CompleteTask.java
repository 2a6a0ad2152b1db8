/*
 * Runnable that hands a finished list to a loader's deliverResult on the executor thread, but only
 * while the loader's session still matches; otherwise it logs the mismatch. The first run records
 * its thread id in BaseLoader.ownerThreadId, and any exception from delivery is printed rather
 * than thrown into the executor.
 */
package app.loader.base;

import java.util.List;
import java.util.Objects;

public final class CompleteTask implements Runnable {

    public final BaseLoader loader;

    public final List items;

    public CompleteTask(BaseLoader loader, List items) {
        super();
        this.loader = loader;
        this.items = items;
    }

    @Override
    public final void run() {
        Objects.requireNonNull(loader);
        if (BaseLoader.ownerThreadId == 0L) {
            BaseLoader.ownerThreadId = Thread.currentThread().getId();
        }

        try {
            if (loader.isSessionValid()) {
                loader.deliverResult(items);
            } else {
                loader.logSessionMismatch("onCompleteInternal - execute");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
