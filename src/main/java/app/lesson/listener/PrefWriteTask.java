/*
 * Writes an int, which is the stage id that LessonStageSaver passes in, to the lesson state
 * preferences under their stage id key when run.
 */
package app.lesson.listener;

import android.content.SharedPreferences;

import app.di.context.LessonStatePreferences;

public final class PrefWriteTask implements Runnable {
    public final LessonStageSaver owner;
    public final int value;

    public PrefWriteTask(LessonStageSaver owner, int value) {
        this.owner = owner;
        this.value = value;
    }
    @Override
    public final void run() {
        LessonStatePreferences lessonStatePreferences = this.owner.storage.preferences;
        SharedPreferences.Editor edit = lessonStatePreferences.getPreferences().edit();
        edit.putInt(lessonStatePreferences.getStageIdKey(), this.value);
        // apply() updates the in-memory preferences at once and writes to disk asynchronously,
        // without reporting a failure.
        edit.apply();
    }
}
