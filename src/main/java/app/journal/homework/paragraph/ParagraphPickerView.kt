/*
 * Callbacks through which a paragraph picker reports a chosen book, paragraph additions and
 * removals, and confirm or clear, plus the current selection.
 */
package app.journal.homework.paragraph

import app.homework.paragraphs.BookParams
import ru.talrilix.school.library.homework.core.model.ParagraphDTO

interface ParagraphPickerView {
    fun onParagraphChosen(bookParams: BookParams)
    fun onParagraphAdded(paragraph: ParagraphDTO)
    fun onParagraphRemoved(paragraph: ParagraphDTO)
    fun onSelectionConfirmed()
    fun onSelectionCleared()
    fun getSelectedParagraphs(): List<ParagraphDTO>
}
