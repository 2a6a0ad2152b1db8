/*
 * Screen that builds PupilLessonContentFragment with the entry in its arguments under
 * CONTENT_ENTRY_KEY; bundleOf throws if ContentEntry is not a type a Bundle can hold.
 */
package app.nav.screens

import androidx.core.os.bundleOf
import ru.talrilix.school.library.book_content.fragments.lesson.PupilLessonContentFragment
import ru.talrilix.school.library.book_content.model.ContentEntry

class ContentEntryTarget(entry: ContentEntry) : NavigationTarget(
    fragmentFactory = {
        PupilLessonContentFragment().apply { arguments = bundleOf("CONTENT_ENTRY_KEY" to entry) }
    }
)
