/*
 * Click listener for entries of JournalMenuPopup that maps kind to a grading mode through
 * JournalMenuPopup.selectMode. Kind 0 selects NORMAL, 1 selects FAST and 2 selects FINAL_MARKS.
 * Any other kind throws a NullPointerException on click.
 */
package unnamed;

import android.view.View;

import app.lesson.types.GradeMode;
import ru.talrilix.school.ui.teacher.journal.JournalMenuPopup;

public final class JournalMenuClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public JournalMenuClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The kind is fixed at construction, so a given listener always selects the same mode.
        if (this.kind != 0) {
            if (this.kind == 1) {
                JournalMenuPopup.selectMode((JournalMenuPopup) this.owner, GradeMode.FAST);
            } else if (this.kind != 2) {
                throw null;
            } else {
                JournalMenuPopup.selectMode((JournalMenuPopup) this.owner, GradeMode.FINAL_MARKS);
            }
        } else {
            JournalMenuPopup.selectMode((JournalMenuPopup) this.owner, GradeMode.NORMAL);
        }
    }
}
