/*
 * Stores the stat type chosen for a stage as its selected_stat_type value when run.
 */
package app.lesson.listener;

import java.util.Objects;

import ru.talrilix.school.library.model.BroadcastInfo;

public final class StatTypeTask implements Runnable {
    public final LessonStageSaver owner;
    public final int stageId;
    public final BroadcastInfo.StatType statType;

    public StatTypeTask(LessonStageSaver owner, int stageId, BroadcastInfo.StatType statType) {
        this.owner = owner;
        this.stageId = stageId;
        this.statType = statType;
    }
    @Override
    public final void run() {
        LessonStageSaver lessonStageSaver = this.owner;
        BroadcastInfo.StatType statType = this.statType;
        Objects.requireNonNull(lessonStageSaver.storage);
        // The value is stored as the stat type's toString text; a null statType makes this line
        // throw NullPointerException.
        lessonStageSaver.storage.updateStageValue(this.stageId, "selected_stat_type", statType.toString());
    }
}
