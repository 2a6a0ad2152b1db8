/*
 * Runnable that stores whether an invite was received in the received_invite column of the
 * conduction row for the given stage id and room. Its values are fixed at construction.
 */
package app.lesson.state;

public final class ReceivedInviteUpdate implements Runnable {
    public final ConductionStateDataSource store;
    public final int stageId;
    public final String room;
    public final boolean isInviteReceived;

    public ReceivedInviteUpdate(ConductionStateDataSource store, int stageId, String room, boolean isInviteReceived) {
        this.store = store;
        this.stageId = stageId;
        this.room = room;
        this.isInviteReceived = isInviteReceived;
    }

    @Override
    public void run() {
        store.updateRoomValue(stageId, room, "received_invite", isInviteReceived);
    }
}
