/*
 * Sends a variant row tap to the host, which opens that row's pupil distribution screen.
 */
package app.lesson.stage.ui

import ru.talrilix.school.library.api2.model.LessonStageBookItem

class VariantSelectHandler(private val host: TestStagesFragment) : (Int, LessonStageBookItem) -> Unit {

    override fun invoke(pos: Int, item: LessonStageBookItem) {
        host.showVariantChildren(pos)
    }
}
