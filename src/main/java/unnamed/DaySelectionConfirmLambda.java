/*
 * One-argument click callback for the period selection dialog: mode 0 dismisses it and mode 1
 * confirms the choice. The argument is ignored; all state comes from the dialog's view model.
 */
package unnamed;

import app.homework.dayselect.PeriodSelectionFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import ru.talrilix.school.data.model.ui.teacher.homework.DaySelectionUIModel;

/**
 * Click handlers for the buttons of the day selection dialog
 */
public final class DaySelectionConfirmLambda extends Lambda implements Function1 {
    public final int mode;
    public final Object fragment;

    public DaySelectionConfirmLambda(int mode, Object fragment) {
        super(1);
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object v) {
        switch (this.mode) {
            default:
                throw null;

            case 1: {
                PeriodSelectionFragment period = (PeriodSelectionFragment) this.fragment;
                // While no day is selected, confirming does nothing and the dialog stays open.
                // With a day selected, the day goes to the listener if one is set, and the dialog
                // is dismissed in both cases.
                if (period.getViewModel().getState().getSelectedDay() != null) {
                    PeriodSelectionFragment dialog = (PeriodSelectionFragment) this.fragment;
                    PeriodSelectionFragment.SelectionListener listener = dialog.listener;
                    if (listener != null) {
                        // The day is read from the state again here rather than reused from the
                        // null check above.
                        DaySelectionUIModel curVal = dialog.getViewModel().getState().getSelectedDay();
                        listener.onPeriodSelected(curVal);
                    }
                    ((PeriodSelectionFragment) this.fragment).dismiss();
                }
                return Unit.INSTANCE;
            }

            case 0: {
                ((PeriodSelectionFragment) this.fragment).dismiss();
                return Unit.INSTANCE;
            }
        }
    }
}
