/*
 * Forward navigation command that opens the content activity screen for a paragraph link, keeping
 * the link readable.
 */
package app.mvp.event

import app.nav.screens.ContentActivityScreen
import ru.terrakok.cicerone.commands.Forward
import ru.talrilix.school.library.ContentActivity

class OpenParagraph(val paragraph: ContentActivity.ParagraphLink) : Forward(ContentActivityScreen(paragraph))
