/*
 * Runnable for a newly created conduction that registers the dialog's shared state listener on it.
 * It then copies the conduction list again and redraws it if the adapter exists.
 */
package app.test.dialog;

import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

final class ConductionRegisterTask implements Runnable {
    private final ConductionDialogFragment fragment;
    private final Object[] args;

    ConductionRegisterTask(ConductionDialogFragment fragment, Object[] args) {
        this.fragment = fragment;
        this.args = args;
    }

    @Override
    public final void run() {
        // args must hold the LessonConduction at index 0.
        final LessonConduction lc = (LessonConduction)args[0];
        lc.registerConductionListener(fragment.conductionListener);

        final ConductionDialogFragment.Refresher ref = fragment.getRefresher();
        if (ref != null) {
            ((ConductionListFragment.ConductionAdapter) ref).refresh();
        }
    }
}
