/*
 * Kinds of attachment row, each with the string resource shown as its title.
 */
package app.homework.entry.attachment

import androidx.annotation.StringRes
import ru.talrilix.school.R

enum class AttachmentType(@StringRes val resTitle: Int) {
    FILE(R.string.homework_file),
    PARAGRAPH(R.string.homework_paragraph),
    SCENARIO(R.string.homework_scenario),
    EMPTY(R.string.empty)
}
