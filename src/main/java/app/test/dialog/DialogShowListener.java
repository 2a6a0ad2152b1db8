/*
 * Runs once the alert dialog is shown, when its buttons exist. It disables the positive button and
 * routes both that button's clicks and list item clicks to the dialog's variantClickListener.
 */
package app.test.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

final class DialogShowListener implements DialogInterface.OnShowListener {
    private final AssignVariantDialog dialog;
    private final AlertDialog alertDialog;

    DialogShowListener(AssignVariantDialog self, AlertDialog ad) {
        this.dialog = self;
        this.alertDialog = ad;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        final Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setEnabled(false);
        // Replacing the button's own click listener stops the alert dialog from dismissing itself
        // on press.
        button.setOnClickListener(new ClickForwarder(dialog));
        alertDialog.getListView().setOnItemClickListener(new ItemClickForwarder(dialog));
    }
}
