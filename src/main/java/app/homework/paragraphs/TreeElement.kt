package app.homework.paragraphs

import ru.talrilix.school.library.homework.core.model.ParagraphDTO

/**
 * Contract for a titled node, whose title may be null, with paragraph children.
 */
interface TreeElement {
    val elementChildren: List<ParagraphDTO>

    val elementTitle: String?
}
