/*
 * Click listener for HomeworkTaskFragment, with the action chosen by kind. Kind 0 saves the
 * homework. Kind 1 shows a dialog configured by ConfigureDialogAction when the assignment is not
 * incomplete, and otherwise presses back on the activity. Kind 2 starts StudentListActivity with a
 * StudentListParams built from the fragment's group, current entry, students and other pages'
 * student IDs. Any other kind throws a NullPointerException.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import f.a.a.a.dialog.DialogBuilder;
import app.journal.homework.ConfigureDialogAction;
import app.journal.homework.HomeworkTaskFragment;
import studentlist.params.StudentListParams;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import ru.talrilix.school.library.homework.core.model.HomeworkEntryDTO;
import ru.talrilix.school.library.homework.students.ui.StudentListActivity;
import ru.talrilix.school.library.mvp.models.GroupDTO;
import ru.talrilix.school.library.mvp.models.StudentProfileDTO;

public final class JournalClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public JournalClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.kind != 0) {
            if (this.kind == 1) {
                HomeworkTaskFragment homeworkTaskFragment = (HomeworkTaskFragment) this.owner;
                // The back press is used only when isAssignmentIncomplete is true. In every other
                // case the configure dialog path runs.
                if (!homeworkTaskFragment.isAssignmentIncomplete()) {
                    FragmentActivity activity = ((HomeworkTaskFragment) this.owner).getActivity();
                    ConfigureDialogAction configureDialogAction = new ConfigureDialogAction((HomeworkTaskFragment) this.owner);
                    // getActivity returns null when the fragment is not attached to an activity.
                    // In that case no dialog is shown, and the ConfigureDialogAction built above
                    // goes unused.
                    if (activity != null) {
                        configureDialogAction.invoke(new DialogBuilder(activity));
                    }
                    return;
                }
                // Nothing happens if the fragment has no activity.
                ComponentActivity activity2 = ((HomeworkTaskFragment) this.owner).getActivity();
                if (activity2 != null) {
                    activity2.onBackPressed();
                }
            } else if (this.kind != 2) {
                throw null;
            } else {
                HomeworkTaskFragment homeworkTaskFragment2 = (HomeworkTaskFragment) this.owner;
                Objects.requireNonNull(homeworkTaskFragment2);
                Context context = homeworkTaskFragment2.getContext();
                GroupDTO groupDTO = homeworkTaskFragment2.group;
                HomeworkEntryDTO currentEntry = homeworkTaskFragment2.getCurrentEntry();
                ArrayList<StudentProfileDTO> students = homeworkTaskFragment2.students;
                List<Integer> otherPagesStudentIds = homeworkTaskFragment2.getOtherPagesStudentIds();
                // The other pages' student IDs are passed as the occupiedStudents argument and
                // must be non-null.
                Intrinsics.checkNotNullParameter(otherPagesStudentIds, "occupiedStudents");
                StudentListParams studentListParams = new StudentListParams(groupDTO, currentEntry, students, otherPagesStudentIds);
                Intent intent = new Intent(context, StudentListActivity.class);
                // All the params go in one Parcelable or Serializable extra under this key, so the
                // started activity has to read the same key.
                intent.putExtras(BundleKt.bundleOf(new Pair<>("ru.talrilix.school.library.ui.journal.PARAMS", studentListParams)));
                // Because startActivityForResult is called on the fragment, the result comes back
                // to the fragment's onActivityResult with request code 347.
                homeworkTaskFragment2.startActivityForResult(intent, 347);
            }
        } else {
            ((HomeworkTaskFragment) this.owner).saveHomework();
        }
    }
}
