/*
 * Saves a stage's allocation into the saved-state storage when run on the saver's executor.
 */
package app.lesson.listener;

import java.util.HashMap;

import ru.talrilix.school.library.model.Allocation;
import ru.talrilix.school.library.model.LessonStage;

public final class AllocationSaveTask implements Runnable {
    public final LessonStageSaver owner;
    public final LessonStage stage;

    public AllocationSaveTask(LessonStageSaver owner, LessonStage stage) {
        this.owner = owner;
        this.stage = stage;
    }
    @Override
    public final void run() {
        LessonStageSaver lessonStageSaver = this.owner;
        LessonStage lessonStage = this.stage;
        // The id and the allocation are read from the stage only when the task runs, so the saved
        // map reflects the stage at that moment, not at the moment the task was queued.
        int stageId = lessonStage.getId();
        Allocation allocation = lessonStage.getAllocation();
        HashMap allocationMap = allocation.getObjectForSerialization();
        lessonStageSaver.storage.saveAllocation(stageId, allocationMap);
    }
}
