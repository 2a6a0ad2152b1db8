/*
 * Click callbacks for the period selection dialog. Mode 0 closes it. Mode 1 reports the week
 * selected in the view model's state to the fragment's listener, then closes it. Both reject a
 * null view and return Unit.
 */
package unnamed;

import android.view.View;

import f.a.a.b.f.a.periodselection.PeriodSelectionFragment;
import ru.talrilix.school.data.model.ui.marks.PeriodSelectionUiModel;

public final class PeriodSelectionConfirmLambda extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    // Selects which of the merged click callbacks this instance runs.
    public final int mode;
    public final Object owner;

    public PeriodSelectionConfirmLambda(int mode, Object owner) {
        super(1);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object view) {
        switch (this.mode) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((View) view, "it");
                ((PeriodSelectionFragment) this.owner).dismiss();
                return kotlin.Unit.INSTANCE;
            case 1:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((View) view, "it");
                PeriodSelectionFragment periodSelectionFragment = (PeriodSelectionFragment) this.owner;
                // With no selected week, the confirm click does nothing and the dialog stays open.
                if (periodSelectionFragment.getViewModel().getState().getSelectedWeek() != null) {
                    PeriodSelectionFragment.PeriodSelectListener listener = periodSelectionFragment.getListener();
                    if (listener != null) {
                        PeriodSelectionUiModel period = periodSelectionFragment.getViewModel().getState().getSelectedWeek();
                        // The state is read a second time above, so checkNotNull guards the value
                        // passed on.
                        kotlin.jvm.internal.Intrinsics.checkNotNull(period);
                        listener.onPeriodSelected(period);
                    }
                    // The dialog is dismissed even when no listener is set.
                    periodSelectionFragment.dismiss();
                }
                return kotlin.Unit.INSTANCE;
            default:
                // Any other mode throws NullPointerException.
                throw null;
        }
    }
}
