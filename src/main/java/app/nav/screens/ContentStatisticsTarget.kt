/*
 * Screen that builds PupilTestQuestionStatisticsFragment for the given content entry through its
 * newInstance factory.
 */
package app.nav.screens

import app.teststatistics.PupilTestQuestionStatisticsFragment
import ru.talrilix.school.library.book_content.model.ContentEntry

class ContentStatisticsTarget(entry: ContentEntry) : NavigationTarget(
    fragmentFactory = {
        PupilTestQuestionStatisticsFragment.newInstance(entry)
    }
)
