package unnamed;

import f.a.a.b.f.a.periodselection.PeriodSelectionFragment;

/**
 * Zero-argument callbacks for the period selection dialog; id 0 scrolls to the selected period and
 * id 1 dismisses.
 */
public final class DialogDismissOrRefreshLambda extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    // Selects which of the merged callbacks this instance runs.
    public final int $arity$;
    public final Object $receiver;

    public DialogDismissOrRefreshLambda(int id, Object receiver) {
        super(0);
        this.$arity$ = id;
        this.$receiver = receiver;
    }

    @Override
    public final Object invoke() {
        switch (this.$arity$) {
            case 0:
                PeriodSelectionFragment periodSelectionFragment = (PeriodSelectionFragment) this.$receiver;
                periodSelectionFragment.scrollToSelected();
                return kotlin.Unit.INSTANCE;
            case 1:
                ((PeriodSelectionFragment) this.$receiver).dismiss();
                return kotlin.Unit.INSTANCE;
            default:
                throw null;
        }
    }
}
