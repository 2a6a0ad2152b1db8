/*
 * Runnable that redraws the dialog's list through its Refresher, if one exists, without copying
 * the data again.
 */
package app.test.dialog;

final class NotifyTask implements Runnable {
    private final ConductionDialogFragment owner;

    NotifyTask(ConductionDialogFragment self) {
        owner = self;
    }

    @Override
    public final void run() {
        final ConductionDialogFragment.Refresher ref = owner.getRefresher();
        if (ref != null) {
            ref.notifyDataSetChanged();
        }
    }
}
