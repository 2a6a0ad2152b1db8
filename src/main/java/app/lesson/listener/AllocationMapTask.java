/*
 * Writes an allocation map that the caller has already serialized into the saved-state storage
 * under one stage id, and does this only when an executor runs the task.
 */
package app.lesson.listener;

import java.util.HashMap;

public final class AllocationMapTask implements Runnable {
    public final LessonStageSaver owner;
    public final int stageId;
    public final HashMap allocationMap;

    public AllocationMapTask(LessonStageSaver owner, int stageId, HashMap allocationMap) {
        this.owner = owner;
        this.stageId = stageId;
        this.allocationMap = allocationMap;
    }
    @Override
    public final void run() {
        this.owner.storage.saveAllocation(this.stageId, this.allocationMap);
    }
}
