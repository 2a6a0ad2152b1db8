package app.teststatistics;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.lesson.conduction.TeacherModelProvider;
import app.lesson.listener.StageListener;
import app.session.init.AppComponentHolder;
import app.session2.TextBookProvider;
import ru.talrilix.school.library.model.LessonStage;
import ru.talrilix.school.library.model.PupilLessonModel;
import ru.talrilix.school.library.model.TeacherLessonModel;

/**
 * A statistics panel of a live lesson. The teacher's panel follows the stages of the teacher's
 * lesson model through the listener the subclass creates; the pupil's panel reads the pupil's
 * lesson model.
 */
public abstract class StageObservingFragment extends Fragment implements LessonStage.CurrentStageAware {

    /**
     * True in teacher mode; set in onCreate, before the views are created.
     */
    protected boolean observeStages;
    private StageListener stageListener;

    /**
     * The listener registered on the teacher's lesson model, or null when nothing is followed.
     */
    public abstract StageListener createStageListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        observeStages = TextBookProvider.getInstance().isTeacher();
    }

    /**
     * The teacher's lesson model, when the hosting activity holds one.
     */
    public TeacherLessonModel getTeacherModel() {
        return getActivity() instanceof TeacherModelProvider
                ? ((TeacherModelProvider) getActivity()).getLesson()
                : null;
    }

    @Override
    public LessonStage getCurrentStage() {
        final TeacherLessonModel model = getTeacherModel();
        return model == null ? null : model.getCurrentStage();
    }

    public PupilLessonModel getPupilModel() {
        return AppComponentHolder.getSessionComponent().getVideoComponent().getModel().getCurrentValue();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final TeacherLessonModel model = getTeacherModel();
        if (observeStages && model != null && stageListener == null) {
            stageListener = createStageListener();
            if (stageListener != null) {
                model.registerObserver(stageListener);
            }
        }
    }

    @Override
    public void onDestroy() {
        final TeacherLessonModel model = getTeacherModel();
        if (model != null && stageListener != null) {
            model.unregisterObserver(stageListener);
        }
        stageListener = null;
        super.onDestroy();
    }
}
