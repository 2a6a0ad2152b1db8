/*
 * Runnable that opens one AssignVariantDialog per pupil id listed by its stage, but only if that
 * stage is still current and in DOING_TEST.
 */
package app.lesson.conduction;

import android.os.Bundle;

import app.test.dialog.AssignVariantDialog;

import ru.talrilix.school.library.model.LessonStage;

public final class ShowPupilDialogsTask implements Runnable {
    public final TeacherLessonActivity2.LessonScreenHolder owner;
    public final LessonStage stage;

    public ShowPupilDialogsTask(TeacherLessonActivity2.LessonScreenHolder owner, LessonStage stage) {
        this.owner = owner;
        this.stage = stage;
    }

    @Override
    public final void run() {
        // Rechecked when the task runs, so no dialogs appear if the stage was left or moved out of
        // DOING_TEST in the meantime.
        if (owner.getActivity().lessonModel.getCurrentStage() == stage && stage.getState() == LessonStage.State.DOING_TEST) {
            // The variant count is the number of question paths. For example, 3 paths and pupils 7
            // and 9 give two dialogs, each with VARIANT_COUNT 3, and USER_ID 7 or 9.
            int size = stage.getQuestionPaths().size();
            for (Integer pupilId : stage.getShowDialogsToPupils()) {
                int userId = pupilId;
                Bundle bundle = new Bundle();
                bundle.putInt("USER_ID", userId);
                bundle.putInt("VARIANT_COUNT", size);
                AssignVariantDialog dialog = new AssignVariantDialog();
                dialog.setArguments(bundle);
                // Each dialog gets a fragment tag derived from its pupil id.
                dialog.show(owner.getActivity().getSupportFragmentManager(), AssignVariantDialog.tagFor(pupilId));
            }
        }
    }
}
