/*
 * Extends the component loading data with two lesson ids that are fixed at construction and
 * exposed through getters. The parent handles the components entirely and derives the id map from
 * the given components.
 */
package ru.talrilix.school.library.model.loading_components_data;

import java.util.List;
import java.util.Map;

import ru.talrilix.school.library.model.TextBook;
import ru.talrilix.school.library.model.TextbookComponent;

public class PupilLoadingComponentsData extends DefaultLoadingComponentsData {

    private final int lessonTemplateId;//урок ученика
    private final int calendarLessonId;//урок ученика

    public PupilLoadingComponentsData(Map<TextBook, List<TextbookComponent>> componentsMap, int lessonTemplateId, int calendarLessonId) {
        super(componentsMap);
        this.lessonTemplateId = lessonTemplateId;
        this.calendarLessonId = calendarLessonId;
    }

    public int getLessonTemplateId() {
        return lessonTemplateId;
    }

    public int getCalendarLessonId() {
        return calendarLessonId;
    }

}
