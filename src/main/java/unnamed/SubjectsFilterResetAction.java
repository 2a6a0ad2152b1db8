/*
 * Callback without arguments for SubjectsFilterFragment. Kind 0 resets the subject filter by
 * clearing the selected flag on every subject key in the filter provider's current source. It then
 * calls filterSubjects and saveState on the presenter. Kind 1 only calls the fragment's
 * isAvailable and discards the result. Any other kind throws a NullPointerException.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

import app.filter.provider.FilterParametersCollection.ParameterKey;
import app.library.filter.subject.ui.SubjectsFilterFragment;
import ru.talrilix.school.library.library.filters.subject.core.presenter.SubjectsFilterPresenter;
import ru.talrilix.school.library.model.Subject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SubjectsFilterResetAction extends Lambda implements Function0 {
    public final int kind;
    public final Object owner;

    public SubjectsFilterResetAction(int kind, Object owner) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        if (this.kind != 0) {
            if (this.kind == 1) {
                ((SubjectsFilterFragment) this.owner).isAvailable();
                return Unit.INSTANCE;
            }
            throw null;
        }
        SubjectsFilterFragment subjectsFilterFragment = (SubjectsFilterFragment) this.owner;
        SubjectsFilterPresenter presenter = subjectsFilterFragment.getPresenter();
        // The selected flag lives on the ParameterKey map keys, not on the Subject values, so the
        // loop clears the keys.
        Iterator<Map.Entry<ParameterKey, Subject>> it = presenter.getFilterProvider().currentState().getFilterSource().getSubjects().entrySet().iterator();
        while (it.hasNext()) {
            it.next().getKey().setSelected(false);
        }
        // The steps run in this order: selections cleared, then filterSubjects, then saveState, so
        // both calls run after every key is unselected.
        presenter.filterSubjects();
        presenter.saveState();
        return Unit.INSTANCE;
    }
}
