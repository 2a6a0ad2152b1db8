/*
 * Three lesson types, each tied to a string resource for its display label.
 */
package app.lesson.types

import androidx.annotation.StringRes
import ru.talrilix.school.R

enum class LessonType(@StringRes val label: Int) {
    NORMAL(R.string.lesson_type_normal),
    REMOTE(R.string.lesson_type_remote),
    ELECTRONIC(R.string.lesson_type_electronic)
}
