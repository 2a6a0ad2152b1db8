/*
 * Rx consumer driven by a collapsed flag: true calls showIfHidden on the broadcasting view, and
 * false calls hideIfVisible.
 */
package f.a.a.a.v1.conduction.animation

import ru.talrilix.school.library.lesson_conduction.ui.widget.LessonBroadcastingView
import io.reactivex.functions.Consumer

internal class CollapsedStateConsumer<T>(private val view: LessonBroadcastingView) : Consumer<Boolean> {
    override fun accept(isCollapsed: Boolean) {
        if (isCollapsed) view.showIfHidden()
        else view.hideIfVisible()
    }
}
