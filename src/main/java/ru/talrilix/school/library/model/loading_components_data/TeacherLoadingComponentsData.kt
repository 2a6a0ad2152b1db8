/*
 * Extends the default loading data with a lesson template, a preview flag and a group. It looks up
 * the matching calendar lesson from the current profile on every read and gives null when there is
 * no profile.
 */
package ru.talrilix.school.library.model.loading_components_data

import app.session2.TextBookProvider
import ru.talrilix.school.library.api.model.lesson.CalendarLesson
import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.TextbookComponent

class TeacherLoadingComponentsData(
    componentsMap: Map<TextBook, List<TextbookComponent>>,
    val lessonTemplateId: Int,
    val isPreview: Boolean,
    val groupId: Int
) : DefaultLoadingComponentsData(componentsMap) {

    val calendarLesson: CalendarLesson?
        get() = TextBookProvider.getCurrentProfile()?.getCalendarLessonByLessonTemplateIdAndGroupId(lessonTemplateId, groupId)
}
