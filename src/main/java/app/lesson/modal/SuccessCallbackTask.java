/*
 * Runnable that delivers a set to an AsyncCallback's onSuccess as a new ArrayList, so the callback
 * receives a list in the set's iteration order rather than the set itself.
 */
package app.lesson.modal;

import java.util.ArrayList;
import java.util.Set;

import ru.talrilix.school.library.api2.core.AsyncCallback;

public final class SuccessCallbackTask implements Runnable {
    public final AsyncCallback callback;
    public final Set items;

    public SuccessCallbackTask(AsyncCallback callback, Set items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public final void run() {
        AsyncCallback callback = this.callback;
        Set items = this.items;

        callback.onSuccess(new ArrayList<>(items));
    }
}
