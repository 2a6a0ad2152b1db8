/*
 * Dialog click handler bound to one pupil id: a positive click calls selectPupil on
 * TeacherLessonActivity2 with that id and both flags false; other buttons do nothing.
 */
package app.lesson.conduction;

import android.content.DialogInterface;

public final class PupilDialogListener implements android.content.DialogInterface.OnClickListener {
    public final TeacherLessonActivity2 owner;
    public final int pupilId;


    public PupilDialogListener(TeacherLessonActivity2 owner, int pupilId) {
        super();
        this.owner = owner;
        this.pupilId = pupilId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            owner.selectPupil(pupilId, false, false);
        }
    }
}
