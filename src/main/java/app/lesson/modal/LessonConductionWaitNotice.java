/*
 * Runnable that, when run, moves the given lesson conduction to a finished state with an app-logic
 * error reason and a message saying only pupil or teacher roles are supported.
 */
package app.lesson.modal;

import app.pupil.lesson.event.LifecycleFinishedState;

import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

public final class LessonConductionWaitNotice implements Runnable {
    public final LessonConduction conduction;

    public LessonConductionWaitNotice(LessonConduction conduction) {
        this.conduction = conduction;
    }

    @Override
    public final void run() {
        conduction.setState(new LifecycleFinishedState(LifecycleFinishedState.LifecycleFinishReason.ERROR_IN_APP_LOGIC), "Only pupil or teacher are supported.", 6);
    }
}
