/*
 * Serializes a stage's BroadcastInfo to JSON with the shared DataSource mapper and stores the text
 * as that stage's broadcast_info value when run.
 */
package app.lesson.listener;

import android.util.Log;

import app.lesson.state.DataSource;
import app.lesson.state.LessonSavedStateDb;

import java.io.IOException;
import java.util.Objects;

import ru.talrilix.school.library.model.BroadcastInfo;

public final class BroadcastInfoTask implements Runnable {
    public final LessonStageSaver owner;
    public final int stageId;
    public final BroadcastInfo broadcastInfo;

    public BroadcastInfoTask(LessonStageSaver owner, int stageId, BroadcastInfo broadcastInfo) {
        this.owner = owner;
        this.stageId = stageId;
        this.broadcastInfo = broadcastInfo;
    }
    @Override
    public final void run() {
        LessonStageSaver lessonStageSaver = this.owner;
        BroadcastInfo broadcastInfo = this.broadcastInfo;
        LessonSavedStateDb lessonSavedStateDb = lessonStageSaver.storage;
        // Throws NullPointerException at once if the saver has no storage, before any
        // serialization work.
        Objects.requireNonNull(lessonSavedStateDb);
        String json;
        // A serialization failure is logged as a warning and becomes null, so the update below
        // still runs and passes null instead of skipping the write.
        try {
            json = DataSource.mapper.writeValueAsString(broadcastInfo);
        } catch (IOException e) {
            Log.w("LESSON_SAVED_STATE", "Ошибка при сериализации BroadcastInfo", e);
            json = null;
        }
        lessonSavedStateDb.updateStageValue(this.stageId, "broadcast_info", json);
    }
}
