package app.lesson.listener;

import java.util.HashMap;

/**
 * Saves a map snapshot taken on the calling thread, so later allocation changes do not affect it.
 */
public final class AllocationMapTask implements Runnable {
    public final LessonStageSaver owner;
    public final int stageId;
    public final HashMap allocationMap;

    public AllocationMapTask(LessonStageSaver lessonStageSaver, int i, HashMap hashMap) {
        this.owner = lessonStageSaver;
        this.stageId = i;
        this.allocationMap = hashMap;
    }
    @Override
    public final void run() {
        LessonStageSaver lessonStageSaver = this.owner;
        int i = this.stageId;
        HashMap hashMap = this.allocationMap;
        lessonStageSaver.storage.saveAllocation(i, hashMap);
    }
}
