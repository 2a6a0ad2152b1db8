/*
 * Dialog button listener that dismisses the owning buttons fragment, whichever button was pressed.
 */
package app.test.dialog;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    private final ButtonsDialogFragment dialog;

    DismissListener(ButtonsDialogFragment self) {
        dialog = self;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }
}
