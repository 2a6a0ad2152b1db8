/*
 * Saves a stage's testing-system Specification as JSON in its test_specification value when run;
 * LessonStageSaver queues it from onSpecification.
 */
package app.lesson.listener;

import ru.talrilix.school.library.model.testing_system.Specification;

public final class TestSpecificationTask implements Runnable {
    public final LessonStageSaver owner;
    public final int stageId;
    public final Specification specification;

    public TestSpecificationTask(LessonStageSaver owner, int stageId, Specification specification) {
        this.owner = owner;
        this.stageId = stageId;
        this.specification = specification;
    }
    @Override
    public final void run() {
        // The last argument is a message for updateStageJson to use if the JSON write fails.
        this.owner.storage.updateStageJson(this.stageId, "test_specification", this.specification, "Не удалось записать спецификацию в базу данных");
    }
}
