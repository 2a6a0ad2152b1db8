package ru.talrilix.school.library.lesson_conduction.model;

import app.pupil.lesson.event.LessonState;

/**
 * Callback through which a LessonConduction reports every state change, passing both the previous
 * state and the newly set state.
 */
public interface ConductionStateController {

    /**
     * Вызывается при установке нового состояния для {@link LessonConduction}.
     *
     * @param lessonConduction проведение урока, состояние которого изменилось
     * @param oldState предыдущее состояние
     * @param newState текущее состояние
     */
    void onStateSet(LessonConduction lessonConduction, LessonState oldState, LessonState newState);
}
