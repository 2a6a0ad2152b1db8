/*
 * Click listener for a HomeworkScenarioDialog's buttons: mode 0 passes the adapter's selected
 * items to the dialog's onItemsSelected callback and then dismisses, while mode 1 only dismisses.
 */
package unnamed;

import android.view.View;

import app.homework.scenario.dialog.HomeworkScenarioDialog;
import app.homework.selection.SelectableAdapter;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DialogClickListener implements View.OnClickListener {
    public final int mode;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        Function1 onItemsSelected;
        SelectableAdapter adapter;
        switch (this.mode) {
            case 0:
                onItemsSelected = ((HomeworkScenarioDialog) this.owner).onItemsSelected;
                // With no callback set, the selection is dropped but the dialog still closes.
                if (onItemsSelected != null) {
                    adapter = ((HomeworkScenarioDialog) this.owner).adapter;
                    // An adapter never assigned throws here, before dismiss runs, so the dialog
                    // stays open in that case.
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    onItemsSelected.invoke(adapter.getSelectedItems());
                }
                ((HomeworkScenarioDialog) this.owner).dismiss();
                return;
            case 1:
                ((HomeworkScenarioDialog) this.owner).dismiss();
                return;
            default:
                throw null;
        }
    }

    public DialogClickListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }
}
