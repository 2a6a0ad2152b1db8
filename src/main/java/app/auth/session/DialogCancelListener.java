/*
 * Dialog button handler that cancels the AlertDialog it was built with, ignoring which button was
 * pressed and the interface passed in.
 */
package app.auth.session;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public final AlertDialog dialog;

    public DialogCancelListener(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.dialog.cancel();
    }
}
