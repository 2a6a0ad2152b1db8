/*
 * Supplies the TeacherLessonModel and, through IndexCallback, accepts an int index.
 */
package app.lesson.conduction;

import ru.talrilix.school.library.model.TeacherLessonModel;

public interface TeacherModelProvider extends IndexCallback {

    public abstract TeacherLessonModel getLesson();
}
