/*
 * Click callbacks for the control form selection dialog. Mode 1 confirms the chosen form and mode
 * 0 reports the change-mode toggle; each tells the fragment's listener if one is set and then
 * dismisses. Both reject a null view through the Kotlin parameter check and return Unit.
 */
package unnamed;

import android.view.View;

import app.journal.controlform.ControlFormSelectionFragment;
import ru.talrilix.school.data.model.ui.journal.ControlFormUiModel;

public final class ControlFormSelectLambda extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    // Selects which of the merged click callbacks this instance runs.
    public final int mode;
    public final Object owner;

    public ControlFormSelectLambda(int mode, Object owner) {
        super(1);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object view) {
        switch (this.mode) {
            // The case labels appear out of numeric order, but the switch dispatches by value, so
            // mode 1 runs this branch.
            case 1:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((View) view, "it");
                ControlFormSelectionFragment controlFormSelectionFragment = (ControlFormSelectionFragment) this.owner;
                ControlFormUiModel controlFormUiModel = controlFormSelectionFragment.selectedControlForm;
                // With no selected form the click does nothing and the dialog stays open. The
                // field is read once into a local, so the value passed on is the same value that
                // was tested.
                if (controlFormUiModel != null) {
                    ControlFormSelectionFragment.ControlFormListener controlFormTypeListener = controlFormSelectionFragment.getListener();
                    if (controlFormTypeListener != null) {
                        // If no listener is set, the selection goes unreported, but the dialog is
                        // still dismissed.
                        controlFormTypeListener.onControlFormSelected(controlFormUiModel);
                    }
                    ((ControlFormSelectionFragment) this.owner).dismiss();
                }
                return kotlin.Unit.INSTANCE;
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((View) view, "it");
                ControlFormSelectionFragment controlFormSelectionFragment2 = (ControlFormSelectionFragment) this.owner;
                ControlFormSelectionFragment.ControlFormListener controlFormTypeListener2 = controlFormSelectionFragment2.getListener();
                if (controlFormTypeListener2 != null) {
                    // The fragment's current changeMode value is passed as it is. Unlike confirm,
                    // this path needs no selection and always dismisses.
                    controlFormTypeListener2.onChangeModeToggled(controlFormSelectionFragment2.changeMode);
                }
                ((ControlFormSelectionFragment) this.owner).dismiss();
                return kotlin.Unit.INSTANCE;
            default:
                // Any other mode throws NullPointerException.
                throw null;
        }
    }
}
