/*
 * Click handler for the journal grid settings panel; depending on the mode, it either hides the
 * panel view or passes a back action to the fragment.
 */
package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import app.journal.grid.JournalGridFragment;
import ru.talrilix.school.R;

/**
 * Journal settings
 */
public final class SettingsPanelClickListener implements View.OnClickListener {
    /**
     * The tags of JournalGridFragment's settings rows: 0 (cancel), 2 (parallel) and 4 (groups) hide
     * the settings panel, 1 goes back to the school choice and 3 to the subject choice; other
     * values throw.
     */
    public final int mode;
    public final Object activity;

    public SettingsPanelClickListener(int mode, Object activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            default:
                throw null;

            case 4: {
                ((JournalGridFragment) this.activity)._$_findCachedViewById(R.id.rlSettings).setVisibility(View.GONE);
                return;
            }

            case 3: {
                ((JournalGridFragment) this.activity).onSubjectBackClick();
                return;
            }

            case 2: {
                ((JournalGridFragment) this.activity)._$_findCachedViewById(R.id.rlSettings).setVisibility(View.GONE);
                return;
            }

            case 1: {
                ((JournalGridFragment) this.activity).onSchoolBackClick();
                return;
            }

            case 0: {
                // Mode 0 reaches the same result as modes 2 and 4 but casts the view to
                // RelativeLayout, which throws if the view is of another type. It ends at the
                // close of the switch instead of returning, which has the same effect because it
                // is the last case.
                RelativeLayout layout = (RelativeLayout) ((JournalGridFragment) this.activity)._$_findCachedViewById(R.id.rlSettings);
                layout.setVisibility(View.GONE);
            }
        }
    }
}
