/*
 * Wraps a WebView string callback so that onReceiveCore runs at most once and never after a
 * timeout.
 */
package app.lesson.modal;

import android.webkit.ValueCallback;

import ru.talrilix.school.library.api2.util.Tags;

/**
 * Не даёт обработать ответ повторно или после таймаута.
 */
public abstract class ContentValueCallback implements ValueCallback<String> {

    public boolean timedOut;

    public boolean called;

    @Override
    public final void onReceiveValue(String s) {

        // Locking on this makes the check of timedOut and called and the update of called atomic
        // across threads.
        synchronized (this) {
            if (timedOut) {
                Tags.d(
                    "Не вызываем onReceive, т.к. таймаут", new Throwable(), "CONTENT_LIFECYCLE"
                );
            } else if (called) {
                Tags.d(
                    "Не вызываем onReceive, т.к. callback уже вызывали", new Throwable(), "CONTENT_LIFECYCLE"
                );
            } else {
                onReceiveCore(s);
            }
            // called is set even when the value was dropped, so every later delivery is ignored.
            called = true;
        }
    }

    protected abstract void onReceiveCore(String s);
}
