/*
 * Function object that turns a LessonConduction into a list item and marks the item active when
 * its lesson equals the conduction given at construction.
 */
package f.a.a.a.v1.j0.conductions.presenter

import f.a.a.a.v1.j0.conductions.view.ConductionListItemViewModel
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction

/**
 * Преобразует урок в элемент списка, отмечая активный урок.
 */
class ConductionToItemMapper(private val conduction: LessonConduction?) :
    (LessonConduction) -> ConductionListItemViewModel {

    /**
     * A null lesson name becomes an empty string. Because the lesson is never null, a null stored
     * conduction leaves every item inactive.
     */
    override fun invoke(lesson: LessonConduction): ConductionListItemViewModel =
        ConductionListItemViewModel(
            calendarLessonId = lesson.getCalendarLessonId(),
            lessonName = lesson.getLessonName() ?: "",
            isActive = (conduction == lesson),
        )
}
