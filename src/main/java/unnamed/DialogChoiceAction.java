package unnamed;

import android.content.DialogInterface;

import app.journal.marks.phone.SetMarksPhoneFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Dialog button handler. Kind 0 saves the marks and kind 1 finishes with a result. The button
 * index is ignored.
 */
public final class DialogChoiceAction extends Lambda implements Function2 {
    public final int kind;
    public final Object owner;

    public DialogChoiceAction(int i, Object obj) {
        super(2);
        this.kind = i;
        this.owner = obj;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                ((Number) obj2).intValue();
                // The dialog argument must not be null even though it is never used.
                Intrinsics.checkNotNullParameter((DialogInterface) obj, "<anonymous parameter 0>");
                ((MarksDialogCallback) this.owner).fragment.finishWithResult();
                return Unit.INSTANCE;
            }
            throw null;
        }
        ((Number) obj2).intValue();
        Intrinsics.checkNotNullParameter((DialogInterface) obj, "<anonymous parameter 0>");
        // Saving runs through the fragment held by the MarksDialogCallback owner.
        SetMarksPhoneFragment.saveMarks(((MarksDialogCallback) this.owner).fragment);
        return Unit.INSTANCE;
    }
}
