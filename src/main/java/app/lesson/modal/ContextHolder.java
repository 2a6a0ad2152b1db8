package app.lesson.modal;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Хранитель слабой ссылки на {@link Context}.
 */
public class ContextHolder {
    /**
     * Starts out empty, so get() returns null until a context is set.
     */
    public static WeakReference<Context> context = new WeakReference<>(null);
}
