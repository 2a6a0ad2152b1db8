package rating.presenter.handlers

import ru.talrilix.school.library.library.rating.core.presenter.RatingPresenter

/**
 * Консьюмер для сабскрайба
 * на входе получает диспоуабл
 * кладет его в контейнер презентера, чтобы потом можно было
 * его отменить
 */
class RatingSubscribeConsumer<T> : v2.a.r.e<T>{
    /**
     * Receives each disposable so the presenter can cancel it later.
     */
    val presenter: RatingPresenter

    constructor(presenter:RatingPresenter){
        this.presenter = presenter
    }

    override fun accept(t: T) {
        // Any value other than a v2.a.q.b fails this cast with ClassCastException.
        presenter.disposables.b((t as v2.a.q.b))
    }
}
