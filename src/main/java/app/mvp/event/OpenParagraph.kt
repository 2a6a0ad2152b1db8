package app.mvp.event

import app.nav.screens.ContentActivityScreen
import com.github.terrakok.cicerone.Command as c
import ru.talrilix.school.library.ContentActivity

/**
 * The target screen is built from the same paragraph link that the event exposes.
 */
class OpenParagraph(val paragraph: ContentActivity.ParagraphLink) : c {
    // Cicerone 7 makes Forward final, so the command carries its screen itself.
    val screen = ContentActivityScreen(paragraph)
}
