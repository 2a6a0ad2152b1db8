/*
 * Declares what the presenter can call on the paragraph screen. AddToEndSingleStrategy makes Moxy
 * keep only the latest call of each method declared here and replay it to a reattached view.
 */
package app.homework.paragraph.view

import app.homework.view2.LoadingView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.talrilix.school.library.homework.core.model.ParagraphDTO

@StateStrategyType(AddToEndSingleStrategy::class)
interface BookParagraphsView : LoadingView {

    fun showParagraphs(paragraphs: List<ParagraphDTO>)

    fun updateSelection(addedItems: List<ParagraphDTO>, removedItems: List<ParagraphDTO>)
}
