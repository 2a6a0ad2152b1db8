/*
 * Takes the collected paragraph–material pairs and copies each material's name and book params
 * onto its paragraph. It then stores the whole list in the presenter's bookParagraphs, where
 * ShowParagraphsConsumer and FilterParagraphsMapper read it.
 */
package homework.paragraph.dialog.rx

import app.homework.paragraphs.BookParams
import io.reactivex.functions.Function
import ru.talrilix.school.library.homework.core.model.BookParagraphDTO
import ru.talrilix.school.library.homework.paragraph.dialog.core.presenter.HomeworkParagraphDialogPresenter
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

class ApplyBookParamsMapper<T : Any, R : Any>(
    private val presenter: HomeworkParagraphDialogPresenter
) : Function<T, R> {

    override fun apply(it: T): R {
        // Unchecked cast; the upstream must emit pairs of paragraph and material.
        it as MutableList<Pair<BookParagraphDTO, MaterialDTO>>
        val temp = ArrayList<BookParagraphDTO>()

        for ((paragraph, material) in it) {
            // The title changes only when the name is non-empty, so a null or empty name keeps the
            // paragraph's own title.
            if (material.name.isNullOrEmpty().not())
                paragraph.title = material.name
            paragraph.applyBookParams(
                    BookParams(
                            material.name,
                            material.eBookId,
                            material.version,
                            material.type,
                            material.bookContentType
                    )
            )
            temp += (paragraph)
        }

        // Replaces the stored list wholesale rather than appending to it.
        presenter.bookParagraphs = temp

        // The returned value is only a Unit signal; the next stage reads bookParagraphs instead.
        return Unit as R
    }
}
