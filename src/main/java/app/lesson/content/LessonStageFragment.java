/*
 * Base for lesson content fragments that follow the current lesson stage in teacher mode. Teacher
 * mode is read once, when the fragment is constructed. In teacher mode, onViewCreated registers a
 * DeferredStageListener built from the subclass's createStageSource on the activity's teacher
 * lesson model. onResume then flushes the current stage into that listener, and onDestroy
 * unregisters it. In pupil mode the pupil model comes from the session component instead, and the
 * stage methods return null.
 */
package app.lesson.content;

import android.os.Bundle;
import android.view.View;

import app.lesson.conduction.TeacherModelProvider;
import app.lesson.conduction.TestStatisticsProvider;
import app.lesson.listener.DeferredStageListener;
import app.lesson.listener.StageListener;
import app.lesson.modal.EventDispatcher;
import app.session2.TextBookProvider;
import app.di2.MainComponent;
import app.session.init.AppComponentHolder;

import java.util.Set;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;
import ru.talrilix.school.library.model.LessonStage;
import ru.talrilix.school.library.model.PupilLessonModel;
import ru.talrilix.school.library.model.TeacherLessonModel;

public abstract class LessonStageFragment extends BookContentFragment implements LessonStage.CurrentStageAware {

    public final boolean teacherModeEnabled = TextBookProvider.getInstance().isTeacher();

    public TeacherLessonModel teacherModel;
    public DeferredStageListener stageObserver;

    /**
     * Returns null in teacher mode or when the session has no main component; otherwise it casts
     * the video component model's current value to PupilLessonModel.
     */
    public TestStatisticsProvider getPupilLessonModel() {
        if (teacherModeEnabled == false) {
            MainComponent mainComponent = AppComponentHolder.sessionComponent()
            .getSettingsComponent()
            .sessionComponent;
            if (mainComponent != null) {
                return ((PupilLessonModel) mainComponent
                .getVideoComponent().getModel().getCurrentValue());
            }
        }
        return null;

    }

    /**
     * The lesson is fetched from the activity once and kept; the activity must implement
     * TeacherModelProvider, or the cast throws. A null lesson is not kept, so later calls ask
     * again.
     */
    public TeacherLessonModel getTeacherLessonModel(){
        if (teacherModeEnabled) {
            if (teacherModel == null) {
                TeacherModelProvider teacherModelProvider = (TeacherModelProvider) getActivity();
                teacherModel = teacherModelProvider.getLesson();
            }
            return teacherModel;
        }
        return null;
    }

    @Override
    public LessonStage getCurrentStage() {
        if (teacherModeEnabled) {
            // Uses the teacher model directly, so a non-null lesson from the activity is required
            // here.
            return getTeacherLessonModel().getCurrentStage();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        if (teacherModeEnabled && (getActivity() instanceof TeacherModelProvider) && stageObserver != null) {
            // stageObserver stays null if onViewCreated returned early because the lesson was
            // null, so nothing is unregistered in that case.
            getTeacherLessonModel().unregisterObserver(stageObserver);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (teacherModeEnabled && (getActivity() instanceof TeacherModelProvider) && stageObserver != null) {
            // Each resume hands the latest stage to the deferred listener.
            stageObserver.flush(getCurrentStage());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (teacherModeEnabled && (getActivity() instanceof TeacherModelProvider)) {
            TeacherModelProvider oneShotModelProvider = (TeacherModelProvider) getActivity();
            if (oneShotModelProvider.getLesson() == null) {
                return;
            }
            stageObserver = new DeferredStageListener(createStageSource(), this);
            getTeacherLessonModel().registerObserver(stageObserver);
        }
    }

    @Override
    public Set<EventDispatcher.EventType> getNotificationTypes() {
        // Null means no notification types are requested; handleNotification ignores whatever
        // arrives.
        return null;
    }

    @Override
    public void handleNotification(EventDispatcher.EventType eventType, Object[] args) {
        // dummy
    }

    /**
     * Subclasses supply the listener that the deferred observer wraps; a new one is created on
     * each teacher-mode onViewCreated that finds a lesson.
     */
    public abstract StageListener createStageSource();
}
