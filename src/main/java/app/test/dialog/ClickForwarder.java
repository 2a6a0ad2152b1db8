/*
 * Click listener that forwards a view click to the owning dialog's variantClickListener as a
 * positive-button click on its current dialog.
 */
package app.test.dialog;

import android.app.AlertDialog;
import android.view.View;

final class ClickForwarder implements View.OnClickListener {
    private final AssignVariantDialog dialog;

    ClickForwarder(AssignVariantDialog self) {
        dialog = self;
    }

    @Override
    public final void onClick(View view) {
        dialog.variantClickListener.onClick(dialog.getDialog(), AlertDialog.BUTTON_POSITIVE);
    }
}
