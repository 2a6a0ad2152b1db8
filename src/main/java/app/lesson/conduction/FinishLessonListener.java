/*
 * Handles clicks on a dialog bound to TeacherLessonActivity2 by moving the owner's lesson
 * conduction into a finished state. Only the positive button does anything. A positive click while
 * the conduction already reports finishing is logged and does nothing else, so a repeated
 * confirmation does not start a second finish.
 */
package app.lesson.conduction;

import android.content.DialogInterface;

import app.pupil.lesson.event.LifecycleFinishedState;

import ru.talrilix.school.library.api2.util.Tags;

public final class FinishLessonListener implements android.content.DialogInterface.OnClickListener {
    public final TeacherLessonActivity2 owner;


    public FinishLessonListener(TeacherLessonActivity2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (owner.lessonModel.getConduction().isFinishing()) {
                // The new Throwable is never thrown; it is passed so the warning carries the call
                // stack of this click, under the tag LESSON_LIFECYCLE.
                Tags.w("\u041d\u0435 \u043e\u0431\u0440\u0430\u0431\u0430\u0442\u044b\u0432\u0430\u0435\u043c \u043d\u0430\u0436\u0430\u0442\u0438\u0435 \u043d\u0430 \u043a\u043d\u043e\u043f\u043a\u0443 \u043f\u043e\u0434\u0442\u0432\u0435\u0440\u0436\u0434\u0435\u043d\u0438\u044f \u0432 \u0434\u0438\u0430\u043b\u043e\u0433\u0435, \u0442.\u043a. \u0443\u0436\u0435 \u0437\u0430\u0432\u0435\u0440\u0448\u0430\u0435\u043c \u0443\u0440\u043e\u043a.",
                        new Throwable(), "LESSON_LIFECYCLE");
            } else {
                // Set before the state change, so the owner's finish-requested flag is already
                // true while setState runs.
                owner.setFinishRequested(true);
                // PERFORM_FINISH_LESSON is not MUC_COMMAND, so when this state reaches
                // LessonLifecycleListener.onLifecycleFinished for a non-preview lesson, the finish
                // commands are sent to the other device types.
                owner.lessonModel.getConduction()
                        .setState(new LifecycleFinishedState(LifecycleFinishedState.LifecycleFinishReason.PERFORM_FINISH_LESSON),
                        "\u0417\u0430\u0432\u0435\u0440\u0448\u0430\u0435\u043c \u0443\u0440\u043e\u043a \u043f\u043e \u0434\u0438\u0430\u043b\u043e\u0433\u0443 \u043f\u043e\u0434\u0442\u0432\u0435\u0440\u0436\u0434\u0435\u043d\u0438\u044f (\u0438\u0437 \u043e\u0440\u0430\u043d\u0436\u0435\u0432\u043e\u0439 \u043a\u043d\u043e\u043f\u043a\u0438 \u0432\u0432\u0435\u0440\u0445\u0443 \u0441\u043f\u0440\u0430\u0432\u0430).");
            }
        }
    }
}
