package app.lesson.conduction;

import android.content.DialogInterface;

/**
 * Selects the given pupil on the positive button; the two false flags are passed to selectPupil as
 * they are.
 */
public final class PupilDialogListener implements android.content.DialogInterface.OnClickListener {
    public final TeacherLessonActivity2 owner;
    public final int pupilId;


    public PupilDialogListener(TeacherLessonActivity2 teacherlessonactivity2, int i) {
        super();
        this.owner = teacherlessonactivity2;
        this.pupilId = i;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        TeacherLessonActivity2 owner = this.owner;
        int pupilId = this.pupilId;
        if (i == DialogInterface.BUTTON_POSITIVE) {
            owner.selectPupil(pupilId, false, false);
        }
    }
}
