/*
 * Replays an onSpecification call with the captured Specification on the owner's target listener
 * when run.
 */
package app.lesson.listener;

import ru.talrilix.school.library.model.testing_system.Specification;

public final class SpecificationTask implements Runnable {
    public final DeferredStageListener owner;
    public final Specification specification;

    public SpecificationTask(DeferredStageListener owner, Specification specification) {
        this.owner = owner;
        this.specification = specification;
    }
    @Override
    public final void run() {
        this.owner.target.onSpecification(this.specification);
    }
}
