/*
 * Runnable that copies the conduction list again from the manager and redraws it, casting the
 * Refresher to the ConductionListFragment adapter. It does nothing when the Refresher is null.
 */
package app.test.dialog;

final class RefreshTask implements Runnable {

    private final ConductionDialogFragment owner;

    RefreshTask(ConductionDialogFragment self) {
        owner = self;
    }

    @Override
    public final void run() {
        ConductionDialogFragment.Refresher ref = owner.getRefresher();
        if (ref != null) {
            ((ConductionListFragment.ConductionAdapter) ref).refresh();
        }
    }
}
