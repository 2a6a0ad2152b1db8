package app.lesson.listener;

import android.content.SharedPreferences;

import app.di.context.LessonStatePreferences;

/**
 * Writes the stage id under the preferences' stage key. apply() commits asynchronously, so a read
 * right after may still see the old value.
 */
public final class PrefWriteTask implements Runnable {
    public final LessonStageSaver owner;
    public final int value;

    public PrefWriteTask(LessonStageSaver lessonStageSaver, int i) {
        this.owner = lessonStageSaver;
        this.value = i;
    }
    @Override
    public final void run() {
        LessonStageSaver lessonStageSaver = this.owner;
        int i2 = this.value;
        LessonStatePreferences lessonStatePreferences = lessonStageSaver.storage.preferences;
        SharedPreferences.Editor edit = lessonStatePreferences.getPreferences().edit();
        edit.putInt(lessonStatePreferences.getStageIdKey(), i2);
        edit.apply();
    }
}
