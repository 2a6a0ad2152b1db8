package app.util

import app.lesson.modal.LessonComponentsCallback
import ru.talrilix.school.library.model.TextBook

/**
 * Hands the textbooks rebuilt from a template's used material paths to the components callback;
 * posted to the main thread, so the callback never runs inside the listener that built them.
 */
class TextBooksResultRunnable(
    private val callback: LessonComponentsCallback,
    private val result: Set<TextBook>
) : Runnable {
    override fun run() {
        callback.onSuccess(result)
    }
}
