/*
 * Gives one Handler bound to the main looper, so posted work runs on the UI thread.
 */
package app.lesson.modal;

import android.os.Handler;
import android.os.Looper;

public class MainHandlerHolder {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
