/*
 * Runnable that writes one stage's selection and display state into LessonSavedStateDb, keyed by
 * the stage id: the selected pupil variant and index, the selected question variant and index, and
 * whether pupil names are shown.
 */
package app.lesson.conduction;

import app.lesson.state.LessonSavedStateDb;

import ru.talrilix.school.library.model.LessonStage;

public final class SaveStageStateTask implements Runnable {
    public final LessonSavedStateDb store;
    public final LessonStage stage;

    public SaveStageStateTask(LessonSavedStateDb store, LessonStage stage) {
        super();
        this.store = store;
        this.stage = stage;
    }

    @Override
    public final void run() {
        LessonSavedStateDb store = this.store;
        LessonStage stage = this.stage;
        store.saveSelectedPupil(stage.getId(), stage.getSelectedPupilVariant(), stage.getSelectedPupilIndex());
        store.saveSelectedQuestion(stage.getId(), stage.getSelectedQuestionVariant(), stage.getSelectedQuestionIndex());
        // The boolean is stored as an integer: 1 when names are shown, 0 otherwise.
        store.updateStageValue(stage.getId(), "show_pupil_names", stage.isShowingPupilNames() ? 1 : 0);
    }
}
