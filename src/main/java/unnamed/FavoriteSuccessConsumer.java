package unnamed;

import java.util.List;

import io.reactivex.functions.Consumer;
import ru.talrilix.school.library.library.detail.sharing.core.presenter.SharingPresenter;
import ru.talrilix.school.library.library.detail.sharing.core.repository.model.MaterialWithFolderBindDTO;

/**
 * Takes the material's folder bindings reloaded after it was removed from (kind 0) or added to
 * (kind 1) favourite folders: the presenter keeps them, so the next change compares against them.
 */
public final class FavoriteSuccessConsumer<T> implements Consumer<Object> {
    public final int kind;
    public final Object owner;

    public FavoriteSuccessConsumer(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void accept(Object bindings) {
        SharingPresenter presenter = (SharingPresenter) this.owner;
        if (bindings != null) {
            presenter.setBindings((List<MaterialWithFolderBindDTO>) bindings);
        }
        presenter.getViewState().setEmptyStateVisible(!presenter.getBindings().isEmpty());
    }
}
