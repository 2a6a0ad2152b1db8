/*
 * RxJava Function that casts its input to MaterialDTO, maps it through the presenter's
 * bookInteractor, and returns the result cast unchecked to R.
 */
package app.detail.rx

import io.reactivex.functions.Function
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO
import ru.talrilix.school.library.library.detail.core.presenter.BookDetailedPresenter

class MaterialDtoMapper<T : Any, R : Any>(
    private val presenter: BookDetailedPresenter
) : Function<T, R> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(t: T): R {
        return presenter.bookInteractor.mapMaterial(t as MaterialDTO) as R
    }
}
