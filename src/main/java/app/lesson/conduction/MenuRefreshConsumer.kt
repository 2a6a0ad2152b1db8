/*
 * RxJava consumer that ignores the emitted value and only makes the activity rebuild its options
 * menu.
 */
package app.lesson.conduction

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.ui.lesson.TeacherLessonActivity

class MenuRefreshConsumer(
    private val activity: TeacherLessonActivity
) : Consumer<Any> {
    override fun accept(needDisable: Any) {
        activity.invalidateOptionsMenu()
    }
}
