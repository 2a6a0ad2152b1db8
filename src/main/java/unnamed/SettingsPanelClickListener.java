package unnamed;

import android.view.View;
import android.widget.RelativeLayout;

import app.journal.grid.JournalGridFragment;
import kotlin.Unit;
import ru.talrilix.school.R;

/**
 * Journal settings
 */
public final class SettingsPanelClickListener implements View.OnClickListener {
    /**
     * 0 hides the settings panel; 1 to 4 all send the same settings event; other values throw.
     */
    public final int $idx;
    public final Object activity;

    public SettingsPanelClickListener(int idx, Object activity) {
        this.$idx = idx;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.$idx) {
            default:
                throw null;

            case 4: {
                ((JournalGridFragment) this.activity).getPresenter().settingsEvents.subject.onNext(Unit.INSTANCE);
                return;
            }

            case 3: {
                ((JournalGridFragment) this.activity).getPresenter().settingsEvents.subject.onNext(Unit.INSTANCE);
                return;
            }

            case 2: {
                ((JournalGridFragment) this.activity).getPresenter().settingsEvents.subject.onNext(Unit.INSTANCE);
                return;
            }

            case 1: {
                ((JournalGridFragment) this.activity).getPresenter().settingsEvents.subject.onNext(Unit.INSTANCE);
                return;
            }

            case 0: {
                RelativeLayout layout = (RelativeLayout) ((JournalGridFragment) this.activity)._$_findCachedViewById(R.id.rlSettings);
                // Falls out of the switch with no further action.
                layout.setVisibility(View.GONE);
            }
        }
    }
}
