package app.lesson.conduction;

import android.content.DialogInterface;

import ru.talrilix.school.library.model.LessonStage;

/**
 * Confirms a stage only when the positive button is pressed; other buttons leave the stage
 * unchanged.
 */
public final class StageConfirmListener implements android.content.DialogInterface.OnClickListener {
    public final TeacherLessonActivity2 owner;
    public final LessonStage stage;

    public StageConfirmListener(TeacherLessonActivity2 teacherlessonactivity2, LessonStage lessonstage) {
        super();
        this.owner = teacherlessonactivity2;
        this.stage = lessonstage;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        TeacherLessonActivity2 owner = this.owner;
        LessonStage stage = this.stage;
        if (i == DialogInterface.BUTTON_POSITIVE) {
            owner.onStageConfirmed(stage);
        }
    }
}
