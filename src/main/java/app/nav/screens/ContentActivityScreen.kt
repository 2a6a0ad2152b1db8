/*
 * Gives NavigationTarget an intent factory that passes a context and the given paragraph link to
 * ContentActivity.createIntent.
 */
package app.nav.screens

import ru.talrilix.school.library.ContentActivity

class ContentActivityScreen(
    paragraph: ContentActivity.ParagraphLink
) : NavigationTarget(
    intentFactory = { context ->
        ContentActivity.createIntent(
            context, paragraph
        )
    }
)
