/*
 * Runnable that writes one long value into the became_wreckly_broken_due_to_no_teacher column of
 * the conduction row picked by stage id and room. All inputs are fixed when it is built, so run()
 * takes nothing and can be queued on any executor.
 */
package app.lesson.state;

public final class BecameWrecklyBrokenUpdate implements Runnable {

    public final ConductionStateDataSource store;
    public final int stageId;
    public final String room;
    public final long becameWrecklyBroken;

    public BecameWrecklyBrokenUpdate(ConductionStateDataSource store, int stageId, String room, long becameWrecklyBroken) {
        this.store = store;
        this.stageId = stageId;
        this.room = room;
        this.becameWrecklyBroken = becameWrecklyBroken;
    }

    @Override
    public void run() {
        store.updateRoomValue(stageId, room, "became_wreckly_broken_due_to_no_teacher", becameWrecklyBroken);
    }
}
