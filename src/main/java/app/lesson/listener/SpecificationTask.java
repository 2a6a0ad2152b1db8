package app.lesson.listener;

import ru.talrilix.school.library.model.testing_system.Specification;

/**
 * Forwards a test specification to the owner's target listener when run.
 */
public final class SpecificationTask implements Runnable {
    public final DeferredStageListener owner;
    public final Specification specification;

    public SpecificationTask(DeferredStageListener deferredStageListener, Specification specification) {
        this.owner = deferredStageListener;
        this.specification = specification;
    }
    @Override
    public final void run() {
        DeferredStageListener deferredStageListener = this.owner;
        Specification specification = this.specification;
        deferredStageListener.target.onSpecification(specification);
    }
}
