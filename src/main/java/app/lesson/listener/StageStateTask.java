/*
 * Records a stage's new state when run. When the change starts a testing-system test, it also
 * stores the variant id and the variants generated for it.
 */
package app.lesson.listener;

import java.util.Objects;

import ru.talrilix.school.library.model.EntityIdName;
import ru.talrilix.school.library.model.LessonStage;

public final class StageStateTask implements Runnable {
    public final LessonStageSaver owner;
    public final LessonStage stage;
    public final LessonStage.State newState;
    public final LessonStage.State oldState;

    public StageStateTask(LessonStageSaver owner, LessonStage stage, LessonStage.State newState, LessonStage.State oldState) {
        this.owner = owner;
        this.stage = stage;
        this.newState = newState;
        this.oldState = oldState;
    }
    @Override
    public final void run() {
        LessonStageSaver lessonStageSaver = this.owner;
        LessonStage lessonStage = this.stage;
        LessonStage.State newState = this.newState;
        LessonStage.State oldState = this.oldState;
        Objects.requireNonNull(lessonStageSaver);
        int stageId = lessonStage.getId();
        // The state is stored as its toString text under the stage's own id.
        lessonStageSaver.storage.updateStageValue(stageId, "stage_state", newState.toString());
        // Both checks must hold, isTestStarted on the old and new states and the stage being a
        // testing-system test; otherwise only the state is written.
        boolean generateVariants = LessonStage.State.isTestStarted(oldState, newState) && lessonStage.isTestingSystemTest();
        if (generateVariants) {
            // The variants are written under the id of the provider's current stage as read now on
            // the executor, not under the stage's own id. With no current stage they are skipped,
            // and the state write above still stands.
            EntityIdName currentStage = lessonStageSaver.stageProvider.getCurrentStage();
            if (currentStage == null)
                return;
            int id2 = currentStage.getId();
            lessonStageSaver.storage.updateStageValue(id2, "generated_variants_id", lessonStage.getGeneratedVariantsId());
            lessonStageSaver.storage.updateStageJson(id2, "generated_variants", lessonStage.getGeneratedVariants(), "Не удалось записать информацию о сгенерированных вариантах (тестирующая система) в базу данных");
        }
    }
}
