/*
 * Click handler for a student list panel. Mode 1 asks the presenter to load students. Mode 0
 * copies the adapter's selected ids into the presenter's excluded-ids list and shows students for
 * that list. Other modes throw NullPointerException.
 */
package unnamed;

import android.view.View;

import java.util.List;
import java.util.Objects;

import ru.talrilix.school.library.homework.students.core.presenter.StudentListPresenter;
import studentlist.ui.StudentListFragment;

/**
 * Listeners for student selection panel
 */
public final class StudentSelectionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object activity;

    public StudentSelectionClickListener(int mode, Object activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            default:
                throw null;

            case 1: {
                StudentListFragment caller = (StudentListFragment) this.activity;
                StudentListPresenter activePresenter = caller.getPresenter();
                activePresenter.loadStudents();
                return;
            }

            case 0: {
                StudentListFragment caller = (StudentListFragment) this.activity;
                StudentListPresenter activePresenter = caller.getPresenter();
                List<Integer> nowSelected = ((StudentListFragment) this.activity).getAdapter().selectedIds();
                // A missing presenter throws here, before the excluded-ids list is touched.
                Objects.requireNonNull(activePresenter);
                List<Integer> selectedStudents = activePresenter.getExcludedIds();
                // The presenter's list is changed in place: clear, then addAll. It then holds
                // exactly the adapter's selection; for example, [1] becomes [3, 5] when 3 and 5
                // are selected. Duplicates in the adapter's list would be kept.
                selectedStudents.clear();
                selectedStudents.addAll(nowSelected);
                activePresenter.showStudents(activePresenter.getExcludedIds());
                return;
            }
        }
    }
}
