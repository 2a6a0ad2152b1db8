package rating.presenter.handlers

import ru.talrilix.school.library.library.rating.core.presenter.RatingPresenter

/**
 * Консьюмер для сабскрайба
 * на входе получает диспоуабл
 * кладет его в контейнер презентера, чтобы потом можно было
 * его отменить
 */
class RatingSubscribeConsumer<T> : io.reactivex.functions.Consumer<T>{
    /**
     * Receives each disposable so the presenter can cancel it later.
     */
    val presenter: RatingPresenter

    constructor(presenter:RatingPresenter){
        this.presenter = presenter
    }

    override fun accept(t: T) {
        // Any value other than a io.reactivex.disposables.Disposable fails this cast with ClassCastException.
        presenter.disposables.add((t as io.reactivex.disposables.Disposable))
    }
}
