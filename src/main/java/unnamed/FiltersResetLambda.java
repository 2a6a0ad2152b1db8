/*
 * Zero-argument callbacks for the filters screen. Mode 1 hides the progress indicator. Mode 0
 * resets the filter provider held by the presenter and then refreshes the screen.
 */
package unnamed;

import app.filter.provider.LibraryFilterProvider;
import app.filters.ui.FiltersFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import ru.talrilix.school.library.library.filters.core.presenter.FiltersPresenter;
import ru.talrilix.school.library.material_library.model.SortParams;

/**
 * Filter screen callbacks: reset of the filters and hiding the progress
 */
public final class FiltersResetLambda extends Lambda implements Function0 {
    public final int mode;
    public final Object fragment;

    public FiltersResetLambda(int mode, Object fragment) {
        super(0);
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        int newType = this.mode;
        switch (newType) {
            default:
                throw null;

            case 1: {
                ((FiltersFragment) this.fragment).hideProgress();
                return Unit.INSTANCE;
            }

            case 0: {
                FiltersFragment resetAction = (FiltersFragment) this.fragment;
                FiltersPresenter actualTarget = resetAction.getPresenter();
                LibraryFilterProvider fp = actualTarget.getFilterProvider();
                // The selection is cleared, the range goes back to 0.0–1.0, and sorting gets
                // default parameters. All of these writes reach the provider before refreshAll and
                // updateControls run, so both see the reset state.
                fp.currentState().getFilterSource().clearSelection();
                fp.currentState().getKeses().clear();
                fp.setStartValue(0.0);
                fp.setEndValue(1.0);
                fp.setInitialSortParams(new SortParams());
                actualTarget.refreshAll();
                actualTarget.updateControls();
                return Unit.INSTANCE;
            }
        }
    }
}
