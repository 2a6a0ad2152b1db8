package unnamed;

import android.view.View;

import java.util.Objects;

import app.lesson.modal.EventDispatcher;
import app.homework.dialog.HomeworkEntryFragment;
import ru.talrilix.school.library.homework.entry.core.presenter.HomeworkEntryPresenter;

/**
 * Click handlers for a homework entry; id 0 opens the attach menu and id 1 requests removal.
 */
public final class HomeworkEntryRemoveListener implements View.OnClickListener {
    // Selects which of the merged click callbacks this instance runs.
    public final int $arity$;
    public final Object $receiver;

    public HomeworkEntryRemoveListener(int id, Object receiver) {
        this.$arity$ = id;
        this.$receiver = receiver;
    }

    @Override
    public final void onClick(View view) {
        switch (this.$arity$) {
            case 0:
                ((HomeworkEntryFragment) this.$receiver).getPresenter().getViewState().showAttachMenu();
                return;
            case 1:
                HomeworkEntryPresenter presenter = ((HomeworkEntryFragment) this.$receiver).getPresenter();
                Objects.requireNonNull(presenter);
                // Removal is only dispatched as an event with the presenter's entry; whoever
                // handles that event performs the actual delete.
                EventDispatcher.dispatch(EventDispatcher.EventType.HOMEWORK_ENTRY_REMOVE, presenter.getHomeworkEntry());
                return;
            default:
                throw null;
        }
    }
}
