/*
 * Dialog button listener that removes every component of the dialog's textbook through
 * componentLoader and refreshes the views after each one. It then closes, dismissing when shown as
 * a dialog and otherwise finishing the host activity.
 */
package app.test.dialog;

import android.content.DialogInterface;

import ru.talrilix.school.library.model.TextbookComponent;

final class ConfirmListener implements DialogInterface.OnClickListener {
    private final TextbookEditDialog fragment;

    ConfirmListener(TextbookEditDialog self) {
        fragment = self;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        for (TextbookComponent component:fragment.textBook.getComponents()) {
            fragment.componentLoader.removeComponent(component);
            fragment.refreshViews();
        }
        if (fragment.isDialog) {
            fragment.dismiss();
        } else {
            fragment.getActivity().finish();
        }
    }
}
