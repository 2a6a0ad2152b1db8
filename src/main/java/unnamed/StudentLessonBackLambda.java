/*
 * Dialog button callbacks for the student lesson screen, taking the dialog and the pressed button
 * index as Kotlin's Function2 does. Mode 0 sets the presenter's check-bases state to CHECKING.
 * Mode 1 finishes the running lesson conduction with a pressed-back-in-debug reason.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.Objects;

import app.pupil.lesson.event.LifecycleFinishedState.LifecycleFinishReason;
import lesson.student.ui.StudentLessonFragment;
import ru.talrilix.school.library.lesson_conduction.core.presenter.StudentLessonPresenter;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

public final class StudentLessonBackLambda extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    // Selects which of the merged dialog callbacks this instance runs.
    public final int mode;
    public final Object owner;

    public StudentLessonBackLambda(int mode, Object owner) {
        super(2);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object dialog, Object which) {
        switch (this.mode) {
            case 0:
                DialogInterface dialogInterface = (DialogInterface) dialog;
                ((Number) which).intValue();
                // The button index does not affect either branch; only the dialog is checked for
                // null.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialogInterface, "<anonymous parameter 0>");
                StudentLessonFragment studentLessonFragment = (StudentLessonFragment) this.owner;
                StudentLessonPresenter presenter = studentLessonFragment.getPresenter();
                Objects.requireNonNull(presenter);
                // The presenter's state changes to CHECKING, and this handler does nothing else.
                presenter.setCheckBasesState(StudentLessonPresenter.CheckBasesState.CHECKING);
                return kotlin.Unit.INSTANCE;
            case 1:
                DialogInterface dialogInterface2 = (DialogInterface) dialog;
                ((Number) which).intValue();
                // As in mode 0, the button index is ignored and only the dialog must be non-null.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialogInterface2, "<anonymous parameter 0>");
                StudentLessonFragment studentLessonFragment2 = (StudentLessonFragment) this.owner;
                StudentLessonPresenter presenter2 = studentLessonFragment2.getPresenter();
                LessonConduction conduction = presenter2.getLessonConduction();
                // Without a current lesson conduction there is nothing to finish, so the press is
                // ignored.
                if (conduction != null) {
                    // The conduction is finished with PRESSED_BACK_FOR_PUPIL_IN_DEBUG_MODE as its
                    // reason.
                    presenter2.finishLesson(conduction, LifecycleFinishReason.PRESSED_BACK_FOR_PUPIL_IN_DEBUG_MODE);
                }
                return kotlin.Unit.INSTANCE;
            default:
                // Any other mode throws NullPointerException.
                throw null;
        }
    }
}
