package app.mvp.event

import ru.terrakok.cicerone.commands.Command
import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.TextbookComponent

/**
 * Carries updated components per textbook.
 */
class TextbookUpdates(@JvmField val updates: Map<TextBook, List<TextbookComponent>>) : Command
