package unnamed;

import android.view.View;

import app.school.main.features.marks.ui.periodselection.PeriodSelectionFragment;
import ru.talrilix.school.data.model.ui.marks.PeriodSelectionUiModel;

/**
 * Click callbacks for the period selection dialog, merged into one class; the id given to the
 * constructor picks the branch.
 */
public final class PeriodSelectionConfirmLambda extends v0.v.c.k implements v0.v.b.l {
    // Selects which of the merged click callbacks this instance runs.
    public final int $arity$;
    public final Object $receiver;

    public PeriodSelectionConfirmLambda(int id, Object receiver) {
        super(1);
        this.$arity$ = id;
        this.$receiver = receiver;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.$arity$) {
            case 0:
                v0.v.c.i.e((View) obj, "it");
                ((PeriodSelectionFragment) this.$receiver).dismiss();
                return v0.o.a;
            // Confirm closes the dialog only once a period is chosen, so a click with nothing
            // selected leaves it open. The listener is optional; the dialog still closes when it
            // is null.
            case 1:
                v0.v.c.i.e((View) obj, "it");
                PeriodSelectionFragment periodSelectionFragment = (PeriodSelectionFragment) this.$receiver;
                if (periodSelectionFragment.getViewModel().selection.period != null) {
                    PeriodSelectionFragment.PeriodSelectListener listener = periodSelectionFragment.listener;
                    if (listener != null) {
                        PeriodSelectionUiModel period = periodSelectionFragment.getViewModel().selection.period;
                        v0.v.c.i.c(period);
                        listener.onPeriodSelected(period);
                    }
                    periodSelectionFragment.dismiss();
                }
                return v0.o.a;
            // Any id other than 0 or 1 fails at click time, not at construction.
            default:
                throw null;
        }
    }
}
