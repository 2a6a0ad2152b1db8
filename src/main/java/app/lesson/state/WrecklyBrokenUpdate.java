/*
 * Runnable that writes the broken-due-to-no-teacher flag into the
 * is_wreckly_broken_due_to_no_teacher column of the conduction row for the given stage id and
 * room.
 */
package app.lesson.state;

public final class WrecklyBrokenUpdate implements Runnable {
    public final ConductionStateDataSource store;
    public final int stageId;
    public final String room;
    public final boolean isWreckly;

    public WrecklyBrokenUpdate(ConductionStateDataSource store, int stageId, String room, boolean isWreckly) {
        this.store = store;
        this.stageId = stageId;
        this.room = room;
        this.isWreckly = isWreckly;
    }

    @Override
    public void run() {
        store.updateRoomValue(stageId, room, "is_wreckly_broken_due_to_no_teacher", isWreckly);
    }
}
