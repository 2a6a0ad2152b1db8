/*
 * Passes a received paragraph list straight to the view's showParagraphs, after an unchecked cast
 * to List<BookParagraphDTO>.
 */
package homework.paragraph.dialog.rx

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.homework.core.model.BookParagraphDTO
import ru.talrilix.school.library.homework.paragraph.dialog.core.presenter.HomeworkParagraphDialogPresenter

class ShowListConsumer<T>(
    private val presenter: HomeworkParagraphDialogPresenter
) : Consumer<T> {

    override fun accept(list: T) {
        list as List<BookParagraphDTO>
        presenter.viewState.showParagraphs(list)
    }

}
