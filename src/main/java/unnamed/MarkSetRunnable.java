package unnamed;

import io.reactivex.functions.Action;
import ru.talrilix.school.library.journal.core.model.MarkDTO;
import ru.talrilix.school.library.journal.mark.core.presenter.JournalSetMarksPhonePresenter;

/**
 * Completion action for a mark deletion. Kind 0 hides the loading state and kind 1 reports the
 * given mark as deleted.
 */
public final class MarkSetRunnable implements Action {
    public final int kind;
    public final Object owner;
    /**
     * mark is read only by kind 1 and has to be a MarkDTO there.
     */
    public final Object mark;

    public MarkSetRunnable(int kind, Object owner, Object mark) {
        this.kind = kind;
        this.owner = owner;
        this.mark = mark;
    }

    @Override // io.reactivex.functions.Action
    public final void run() {
        if (this.kind != 0) {
            if (this.kind == 1) {
                ((JournalSetMarksPhonePresenter) this.owner).getViewState().onMarkDeleted((MarkDTO) this.mark);
            } else {
                // Unknown kinds throw a NullPointerException.
                throw null;
            }
        } else {
            ((JournalSetMarksPhonePresenter) this.owner).getViewState().hideLoading();
        }
    }
}
