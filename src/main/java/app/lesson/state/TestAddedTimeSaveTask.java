/*
 * Runnable that logs a time and then writes it into the test_added_time column through the store's
 * updateColumnValue. The store decides which row is changed.
 */
package app.lesson.state;

import android.util.Log;

public final class TestAddedTimeSaveTask implements Runnable {

    public final LessonSavedStateRepository store;
    public final long time;

    public TestAddedTimeSaveTask(LessonSavedStateRepository store, long time) {
        this.store = store;
        this.time = time;
    }

    @Override
    public void run() {
        Log.d("LESSON_SAVED_STATE", "Writing test added time: " + time);
        store.updateColumnValue("test_added_time", time);
    }
}
