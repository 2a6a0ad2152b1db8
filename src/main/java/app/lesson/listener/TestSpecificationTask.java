package app.lesson.listener;

import ru.talrilix.school.library.model.testing_system.Specification;

/**
 * Stores the specification as JSON under test_specification. On failure, storage reports the given
 * message.
 */
public final class TestSpecificationTask implements Runnable {
    public final LessonStageSaver owner;
    public final int stageId;
    public final Specification specification;

    public TestSpecificationTask(LessonStageSaver lessonStageSaver, int i, Specification specification) {
        this.owner = lessonStageSaver;
        this.stageId = i;
        this.specification = specification;
    }
    @Override
    public final void run() {
        LessonStageSaver lessonStageSaver = this.owner;
        int i = this.stageId;
        Specification specification = this.specification;
        lessonStageSaver.storage.updateStageJson(i, "test_specification", specification, "Не удалось записать спецификацию в базу данных");
    }
}
