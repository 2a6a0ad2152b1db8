/*
 * One-argument click callback for a selector dialog. Mode 0 dismisses it. Mode 1 hands the
 * selected item to the dialog's listener and dismisses. The argument is ignored.
 */
package unnamed;

import app.period.selection.PeriodSelectionFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import ru.talrilix.school.data.model.ui.notification.SelectorAdapterItem;

/**
 * Click handlers for the buttons of the selector dialog
 */
public final class SelectorDialogClickLambda extends Lambda implements Function1 {
    public final int mode;
    public final Object fragment;

    public SelectorDialogClickLambda(int mode, Object fragment) {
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
                // With no selected item, confirming does nothing and the dialog stays open.
                // Otherwise the listener is optional, and the dialog is dismissed whether or not
                // one is set.
                if (((PeriodSelectionFragment) this.fragment).getViewModel().getState().getSelectedItem() != null) {
                    PeriodSelectionFragment dialog = (PeriodSelectionFragment) this.fragment;
                    PeriodSelectionFragment.Listener listener = dialog.getListener();
                    if (listener != null) {
                        // The item is read again from the view model state rather than kept from
                        // the check above.
                        SelectorAdapterItem selectedItem = dialog.getViewModel().getState().getSelectedItem();
                        listener.onSelectorItemSelected(selectedItem);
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
