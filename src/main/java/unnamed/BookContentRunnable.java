/*
 * RxJava Action run after a presenter's work. Mode 0 turns off the loading indicator. Mode 1
 * either closes the view or reloads content for the selected id.
 */
package unnamed;

import io.reactivex.functions.Action;
import ru.talrilix.school.library.book_content.presenter.BookContentPresenter;

/**
 * Post action of presenter
 */
public final class BookContentRunnable implements Action {
    public final int mode;
    public final Object presenter;

    public BookContentRunnable(int mode, Object presenter) {
        this.mode = mode;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        int type = this.mode;
        switch (type) {
            default:
                throw null;

            case 1: {
                // A selected id of length 0 closes the view; any other id, for example "12", is
                // passed to loadContent. A null id makes length() throw.
                int empty = (((BookContentPresenter) this.presenter).getSelectedId().length() == 0 ? 1 : 0);
                if (empty != 0) {
                    ((BookContentPresenter) this.presenter).getViewState().close();
                } else {
                    BookContentPresenter innerCall = (BookContentPresenter) this.presenter;
                    innerCall.loadContent(innerCall.getSelectedId());
                }
                return;
            }

            case 0: {
                ((BookContentPresenter) this.presenter).getViewState().setLoading(false);
                return;
            }
        }
    }
}
