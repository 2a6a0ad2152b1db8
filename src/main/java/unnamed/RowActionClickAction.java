package unnamed;

import android.view.View;

import app.diary.homework.ui.AttachmentBinder3;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Row action callback with kind 0 or 1. Both forward the holder's A() value to the parent's
 * handlers.
 */
public final class RowActionClickAction extends Lambda implements Function1 {
    public final int kind;
    public final Object owner;

    public RowActionClickAction(int i, Object obj) {
        super(1);
        this.kind = i;
        this.owner = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int i = this.kind;
        if (i != 0) {
            if (i == 1) {
                Intrinsics.checkNotNullParameter((View) obj, "it");
                AttachmentBinder3 attachmentBinder3 = (AttachmentBinder3) this.owner;
                // Kind 1 passes TRUE as the second argument. The sibling secondary handlers in
                // this package pass FALSE.
                attachmentBinder3.parent.onSecondary.invoke(attachmentBinder3.holder.getItem(), Boolean.TRUE);
                return Unit.INSTANCE;
            }
            // Unknown kinds throw a NullPointerException.
            throw null;
        }
        Intrinsics.checkNotNullParameter((View) obj, "it");
        AttachmentBinder3 attachmentBinder32 = (AttachmentBinder3) this.owner;
        attachmentBinder32.parent.onPrimary.invoke(attachmentBinder32.holder.getItem());
        return Unit.INSTANCE;
    }
}
