/*
 * No-argument callbacks for the period selection fragment: mode 0 calls its scrollToSelected, and
 * mode 1 dismisses it. Both return Unit, as Function0 requires.
 */
package unnamed;

import f.a.a.b.f.a.periodselection.PeriodSelectionFragment;

public final class DialogDismissOrRefreshLambda extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    // Selects which of the merged callbacks this instance runs.
    public final int mode;
    public final Object owner;

    public DialogDismissOrRefreshLambda(int mode, Object owner) {
        super(0);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                PeriodSelectionFragment periodSelectionFragment = (PeriodSelectionFragment) this.owner;
                // Mode 0 leaves the dialog open; it only repositions to the current selection.
                periodSelectionFragment.scrollToSelected();
                return kotlin.Unit.INSTANCE;
            case 1:
                ((PeriodSelectionFragment) this.owner).dismiss();
                return kotlin.Unit.INSTANCE;
            default:
                // Any other mode throws NullPointerException.
                throw null;
        }
    }
}
