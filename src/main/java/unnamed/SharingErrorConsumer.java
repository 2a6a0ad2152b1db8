package unnamed;

import io.reactivex.functions.Consumer;
import ru.talrilix.school.library.library.detail.sharing.core.presenter.SharingPresenter;

/**
 * Error handler for sharing streams. Kind 0 reports a failed unlink and kind 1 a failed link, both
 * with the factory's message for the error.
 */
public final class SharingErrorConsumer<T> implements Consumer<Throwable> {
    public final int kind;
    public final Object owner;

    public SharingErrorConsumer(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Throwable throwable) {
        if (this.kind != 0) {
            if (this.kind == 1) {
                ((SharingPresenter) this.owner).getViewState().showError(((SharingPresenter) this.owner).getErrorMessageFactory().describe(throwable));
                return;
            }
            throw null;
        }
        ((SharingPresenter) this.owner).getViewState().showError(((SharingPresenter) this.owner).getErrorMessageFactory().describe(throwable));
    }
}
