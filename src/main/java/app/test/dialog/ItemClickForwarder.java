/*
 * Item click listener that passes the tapped position, together with the current dialog, to the
 * dialog's variantClickListener as the which argument.
 */
package app.test.dialog;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickForwarder implements AdapterView.OnItemClickListener {
    private final AssignVariantDialog dialog;

    ItemClickForwarder(AssignVariantDialog self) {
        dialog = self;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        dialog.variantClickListener.onClick(dialog.getDialog(), position);
    }
}
