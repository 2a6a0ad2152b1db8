/*
 * Dialog click handler bound to one lesson stage: a positive click calls onStageConfirmed with
 * that stage on TeacherLessonActivity2; any other button is ignored.
 */
package app.lesson.conduction;

import android.content.DialogInterface;

import ru.talrilix.school.library.model.LessonStage;

public final class StageConfirmListener implements android.content.DialogInterface.OnClickListener {
    public final TeacherLessonActivity2 owner;
    public final LessonStage stage;

    public StageConfirmListener(TeacherLessonActivity2 owner, LessonStage stage) {
        super();
        this.owner = owner;
        this.stage = stage;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            owner.onStageConfirmed(stage);
        }
    }
}
