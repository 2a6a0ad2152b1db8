/*
 * Runnable that logs a time and then writes it into the test_begin_time column through the store's
 * updateColumnValue. The store decides which row is changed.
 */
package app.lesson.state;

import android.util.Log;

public final class TestBeginTimeSaveTask implements Runnable {

    public final LessonSavedStateRepository store;
    public final long time;

    public TestBeginTimeSaveTask(LessonSavedStateRepository store, long time) {
        this.store = store;
        this.time = time;
    }

    @Override
    public void run() {
        Log.d("LESSON_SAVED_STATE", "Writing test begin time: " + time);
        store.updateColumnValue("test_begin_time", time);
    }
}
