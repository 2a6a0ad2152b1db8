/*
 * Runnable that stores whether the start-lesson signal arrived in the start_lesson_received column
 * of the conduction row picked by stage id and room. Its values are fixed at construction.
 */
package app.lesson.state;

public final class StartLessonUpdate implements Runnable {
    public final ConductionStateDataSource store;
    public final int stageId;
    public final String room;
    public final boolean isStartLessonReceived;

    public StartLessonUpdate(ConductionStateDataSource store, int stageId, String room, boolean isStartLessonReceived) {
        this.store = store;
        this.stageId = stageId;
        this.room = room;
        this.isStartLessonReceived = isStartLessonReceived;
    }

    @Override
    public void run() {
        store.updateRoomValue(stageId, room, "start_lesson_received", isStartLessonReceived);
    }
}
