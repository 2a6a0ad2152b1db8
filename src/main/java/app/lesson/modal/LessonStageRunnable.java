/*
 * Runnable that opens the lesson pair screen for a lesson conduction through the session router,
 * identifying the screen by the conduction's lesson template id and calendar lesson id.
 */
package app.lesson.modal;

import app.lesson.conduction.listener.EmptyLessonStateListener;
import app.nav.screens.LessonPairTarget;
import app.session.init.AppComponentHolder;

import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

public final class LessonStageRunnable implements Runnable {
    public final EmptyLessonStateListener host;
    public final LessonConduction lessonConduction;

    public LessonStageRunnable(EmptyLessonStateListener host, LessonConduction lessonConduction) {
        this.host = host;
        this.lessonConduction = lessonConduction;
    }

    @Override
    public final void run() {
        LessonConduction lessonConduction = this.lessonConduction;

        // When the settings component has no session component, run only logs a warning and
        // navigates nowhere. This keeps the lesson screen from opening outside a session scope.
        if (AppComponentHolder.sessionComponent().getSettingsComponent().sessionComponent == null) {
            Tags.w("Попытка открыть фрагмент проведения урока у студента вне скоупа сессии");
            return;
        }
        ru.terrakok.cicerone.Router adapter = AppComponentHolder.sessionComponent().router();

        long lessonTemplateId = lessonConduction.getLessonTemplateId();
        long calendarLessonId = lessonConduction.getCalendarLessonId();

        // Cicerone's navigateTo opens the target as a new screen on top of the current chain.
        adapter.navigateTo(new LessonPairTarget(lessonTemplateId, calendarLessonId));
    }
}
