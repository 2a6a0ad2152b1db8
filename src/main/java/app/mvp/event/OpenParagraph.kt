package app.mvp.event

import app.nav.screens.ContentActivityScreen
import ru.terrakok.cicerone.commands.Forward as d
import ru.talrilix.school.library.ContentActivity

/**
 * The target screen is built from the same paragraph link that the event exposes.
 */
class OpenParagraph(val paragraph: ContentActivity.ParagraphLink) : d(ContentActivityScreen(paragraph))
