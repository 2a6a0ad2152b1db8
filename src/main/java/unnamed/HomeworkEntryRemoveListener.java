/*
 * Click handlers for a homework entry. Mode 0 asks the presenter's view state to show the attach
 * menu. Mode 1 sends out a remove event carrying the presenter's entry through EventDispatcher,
 * and this handler itself removes nothing.
 */
package unnamed;

import android.view.View;

import java.util.Objects;

import app.lesson.modal.EventDispatcher;
import app.homework.dialog.HomeworkEntryFragment;
import ru.talrilix.school.library.homework.entry.core.presenter.HomeworkEntryPresenter;

public final class HomeworkEntryRemoveListener implements View.OnClickListener {
    // Selects which of the merged click callbacks this instance runs.
    public final int mode;
    public final Object owner;

    public HomeworkEntryRemoveListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ((HomeworkEntryFragment) this.owner).getPresenter().getViewState().showAttachMenu();
                return;
            case 1:
                HomeworkEntryPresenter presenter = ((HomeworkEntryFragment) this.owner).getPresenter();
                Objects.requireNonNull(presenter);
                // Only the event type HOMEWORK_ENTRY_REMOVE and the presenter's current entry are
                // passed on; the fragment changes nothing itself.
                EventDispatcher.dispatch(EventDispatcher.EventType.HOMEWORK_ENTRY_REMOVE, presenter.getHomeworkEntry());
                return;
            default:
                // Any other mode throws NullPointerException.
                throw null;
        }
    }
}
