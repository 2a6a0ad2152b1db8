package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.filter.provider.FilterParametersCollection.ParameterKey;
import app.selection.view.FilterView;
import library.filters.model.EducationLevel;
import app.kes.filter.ui.KesFilterFragment.KESFilterScreenParams;
import app.filters.ui.FiltersFragment;
import app.nav.screens.ComponentTarget;
import app.nav.screens.ParamsCardScreen;
import ru.talrilix.school.library.library.filters.core.presenter.FiltersPresenter;
import ru.talrilix.school.library.model.Subject;

/**
 * Click handlers for the library filters screen; id 0 opens the subjects filter, id 1 opens the KES
 * filter for the selected education levels and subjects.
 */
public final class FiltersApplyListener implements View.OnClickListener {
    // Selects which of the merged click callbacks this instance runs.
    public final int mode;
    public final Object owner;

    public FiltersApplyListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                FiltersPresenter presenter = ((FiltersFragment) this.owner).getPresenter();
                // The subjects screen's presenter pushes its own copy of the filter state.
                presenter.getRouter().navigateTo(new ComponentTarget());
                return;
            case 1:
                FiltersPresenter presenter2 = ((FiltersFragment) this.owner).getPresenter();
                // Only the education levels whose keys are marked selected are kept. The
                // LinkedHashMap preserves the provider's order in the resulting list.
                Map<ParameterKey, EducationLevel> educationLevels = presenter2.getFilterProvider().currentState().getFilterSource().getEducationLevels();
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                for (Map.Entry next : educationLevels.entrySet()) {
                    if (((ParameterKey) next.getKey()).getSelected()) {
                        linkedHashMap.put(next.getKey(), next.getValue());
                    }
                }
                ArrayList selectedLevels = new ArrayList();
                for (Map.Entry next2 : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                    selectedLevels.add((EducationLevel) next2.getValue());
                }
                // Subjects come from getSubjects(), not from the current filters' parameters as
                // the education levels do.
                Map<ParameterKey, Subject> subjects = presenter2.getFilterProvider().getSubjects();
                LinkedHashMap linkedHashMap2 = new LinkedHashMap();
                for (Map.Entry next3 : subjects.entrySet()) {
                    if (((ParameterKey) next3.getKey()).getSelected()) {
                        linkedHashMap2.put(next3.getKey(), next3.getValue());
                    }
                }
                ArrayList selectedSubjects = new ArrayList();
                for (Map.Entry next4 : (Set<Map.Entry>) linkedHashMap2.entrySet()) {
                    selectedSubjects.add((Subject) next4.getValue());
                }
                // Both lists must be non-empty. Otherwise a toast is shown, and nothing is
                // navigated.
                if (!selectedLevels.isEmpty() && !selectedSubjects.isEmpty()) {
                    // The KES screen's presenter pushes its own copy of the filter state.
                    presenter2.getRouter().navigateTo(new ParamsCardScreen(new KESFilterScreenParams(selectedLevels, selectedSubjects)));
                } else {
                    ((FilterView) presenter2.getViewState()).showToast();
                }
                return;
            default:
                throw null;
        }
    }
}
