package app.lesson.listener;

import java.util.Objects;

import ru.talrilix.school.library.model.BroadcastInfo;

/**
 * Persists the chosen stat type as its string form under the stage's selected_stat_type column.
 */
public final class StatTypeTask implements Runnable {
    public final LessonStageSaver owner;
    public final int stageId;
    public final BroadcastInfo.StatType statType;

    public StatTypeTask(LessonStageSaver lessonStageSaver, int i, BroadcastInfo.StatType statType) {
        this.owner = lessonStageSaver;
        this.stageId = i;
        this.statType = statType;
    }
    @Override
    public final void run() {
        LessonStageSaver lessonStageSaver = this.owner;
        int i = this.stageId;
        BroadcastInfo.StatType statType = this.statType;
        // Fails fast with NullPointerException if storage was never set.
        Objects.requireNonNull(lessonStageSaver.storage);
        BroadcastInfo.StatType statType2 = statType;
        lessonStageSaver.storage.updateStageValue(i, "selected_stat_type", statType2.toString());
    }
}
