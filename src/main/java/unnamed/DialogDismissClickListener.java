/*
 * Buttons of the homework paragraph dialog: mode 0 closes it, and mode 1 reports the paragraphs
 * selected in its adapter before closing.
 */
package unnamed;

import android.view.View;

import app.homework.paragraph.dialog.HomeworkParagraphDialogFragment;
import app.journal.homework.paragraph.select.ParagraphSelectAdapter;

public final class DialogDismissClickListener implements View.OnClickListener {
    // Selects which of the merged click callbacks this instance runs.
    public final int mode;
    public final Object owner;

    public DialogDismissClickListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ((HomeworkParagraphDialogFragment) this.owner).dismiss();
                return;
            case 1:
                HomeworkParagraphDialogFragment homeworkParagraphDialogFragment = (HomeworkParagraphDialogFragment) this.owner;
                ParagraphSelectAdapter paragraphSelectAdapter = homeworkParagraphDialogFragment.adapter;
                // The selection is sent only when both the adapter and the listener exist.
                // Otherwise the dialog still closes, but nothing is reported.
                if (!(paragraphSelectAdapter == null || homeworkParagraphDialogFragment.getParagraphsSelectedListener() == null)) {
                    kotlin.jvm.functions.Function1 paragraphsSelectedListener = homeworkParagraphDialogFragment.getParagraphsSelectedListener();
                    if (paragraphsSelectedListener != null) {
                        // toList copies the adapter's selected paragraphs into a new list before
                        // the callback receives them.
                        kotlin.Unit result = (kotlin.Unit) paragraphsSelectedListener.invoke(kotlin.collections.CollectionsKt.toList(paragraphSelectAdapter.getSelectedParagraphs()));
                    }
                }
                ((HomeworkParagraphDialogFragment) this.owner).dismiss();
                return;
            default:
                // Any other mode throws NullPointerException.
                throw null;
        }
    }
}
