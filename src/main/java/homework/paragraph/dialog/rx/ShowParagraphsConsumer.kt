/*
 * Ignores its input and builds the selection from presenter state: the pre-selected paragraphs
 * from params, or an empty list when either is null. These are combined with bookParagraphs, which
 * must already be stored.
 */
package homework.paragraph.dialog.rx

import app.journal.homework.paragraph.params.ParagraphSelection
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.homework.core.model.ParagraphDTO
import ru.talrilix.school.library.homework.paragraph.dialog.core.presenter.HomeworkParagraphDialogPresenter

class ShowParagraphsConsumer<T>(
    private val presenter: HomeworkParagraphDialogPresenter
) : Consumer<T> {

    override fun accept(it: T) {
        val selected: List<ParagraphDTO> = presenter.params?.preSelected ?: ArrayList()
        val paragraphData = ParagraphSelection(selected, presenter.bookParagraphs)
        presenter.viewState.showParagraphData(paragraphData)
    }

}
