/*
 * For one material, loads its paragraphs from the presenter's interactor and pairs each with that
 * material. LoadBooksConsumer calls it through concatMap, so books load one after another in list
 * order.
 */
package homework.paragraph.dialog.rx

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import ru.talrilix.school.library.homework.core.model.BookParagraphDTO
import ru.talrilix.school.library.homework.paragraph.dialog.core.presenter.HomeworkParagraphDialogPresenter
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

class LoadBookMapper<T : Any, R : Any>(
    private val presenter: HomeworkParagraphDialogPresenter
) : Function<T, ObservableSource<R>> {

    override fun apply(it: T): ObservableSource<R> {
        // Unchecked cast; the upstream must emit MaterialDTO.
        it as MaterialDTO
        // a failed book is skipped instead of failing the whole list
        return presenter.interactor.getBookParagraphs(it)
            .map(PairWithMaterialMapper<BookParagraphDTO, R>(it))
            .onErrorResumeNext(Observable.empty<R>())
    }

}
