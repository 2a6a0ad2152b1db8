package app.lesson.listener;

import android.util.Log;

import app.lesson.state.DataSource;
import app.lesson.state.LessonSavedStateDb;

import java.io.IOException;
import java.util.Objects;

import ru.talrilix.school.library.model.BroadcastInfo;

/**
 * Serializes the broadcast info and stores it as JSON. The object is read when this runs, so later
 * mutations before then are included.
 */
public final class BroadcastInfoTask implements Runnable {
    public final LessonStageSaver owner;
    public final int stageId;
    public final BroadcastInfo broadcastInfo;

    public BroadcastInfoTask(LessonStageSaver lessonStageSaver, int i, BroadcastInfo broadcastInfo) {
        this.owner = lessonStageSaver;
        this.stageId = i;
        this.broadcastInfo = broadcastInfo;
    }
    @Override
    public final void run() {
        LessonStageSaver lessonStageSaver = this.owner;
        int i = this.stageId;
        BroadcastInfo broadcastInfo = this.broadcastInfo;
        LessonSavedStateDb lessonSavedStateDb = lessonStageSaver.storage;
        Objects.requireNonNull(lessonSavedStateDb);
        String str;
        try {
            BroadcastInfo bi = broadcastInfo;
            str = DataSource.mapper.writeValueAsString(bi);
        } catch (IOException e) {
            Log.w("LESSON_SAVED_STATE", "Ошибка при сериализации BroadcastInfo", e);
            // On failure null is written, which replaces the stored broadcast info rather than
            // keeping the old value.
            str = null;
        }
        lessonSavedStateDb.updateStageValue(i, "broadcast_info", str);
    }
}
