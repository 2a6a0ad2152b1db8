/*
 * Two-argument dialog button lambda, taking the dialog and the button index, that acts on the
 * SetMarksPhoneFragment held by its MarksDialogCallback owner. Kind 0 saves the marks. Kind 1
 * finishes the fragment with its result. Any other kind throws a NullPointerException.
 */
package unnamed;

import android.content.DialogInterface;

import app.journal.marks.phone.SetMarksPhoneFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DialogChoiceAction extends Lambda implements Function2 {
    public final int kind;
    public final Object owner;

    public DialogChoiceAction(int kind, Object owner) {
        super(2);
        this.kind = kind;
        this.owner = owner;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object dialog, Object which) {
        if (this.kind != 0) {
            if (this.kind == 1) {
                ((Number) which).intValue();
                Intrinsics.checkNotNullParameter((DialogInterface) dialog, "<anonymous parameter 0>");
                ((MarksDialogCallback) this.owner).fragment.finishWithResult();
                return Unit.INSTANCE;
            }
            throw null;
        }
        ((Number) which).intValue();
        Intrinsics.checkNotNullParameter((DialogInterface) dialog, "<anonymous parameter 0>");
        SetMarksPhoneFragment.saveMarks(((MarksDialogCallback) this.owner).fragment);
        return Unit.INSTANCE;
    }
}
