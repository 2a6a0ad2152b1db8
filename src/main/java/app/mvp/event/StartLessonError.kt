package app.mvp.event

import androidx.annotation.StringRes
import ru.talrilix.school.R

/**
 * Notifies about failure to start lesson.
 */
class StartLessonError @JvmOverloads constructor(@StringRes @field:StringRes val messageRes: Int = R.string.start_lesson_error) :
    Event()
