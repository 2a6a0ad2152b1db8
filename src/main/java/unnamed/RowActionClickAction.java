package unnamed;

import android.view.View;

import app.diary.homework.ui.AttachmentBinder3;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Row action callback with kind 0 (remove) or 1 (file-name tap). Both forward the holder's item to
 * the delegate's handlers.
 */
public final class RowActionClickAction extends Lambda implements Function1 {
    public final int kind;
    public final Object owner;

    public RowActionClickAction(int kind, Object owner) {
        super(1);
        this.kind = kind;
        this.owner = owner;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object view) {
        if (this.kind != 0) {
            if (this.kind == 1) {
                Intrinsics.checkNotNullParameter((View) view, "it");
                AttachmentBinder3 attachmentBinder3 = (AttachmentBinder3) this.owner;
                // Kind 1 is the file-name tap: the delegate's inflater gets the row's context and
                // item.
                attachmentBinder3.getParent().getInflater().invoke(attachmentBinder3.getHolder().getContext(), attachmentBinder3.getHolder().getItem());
                return Unit.INSTANCE;
            }
            // Unknown kinds throw a NullPointerException.
            throw null;
        }
        Intrinsics.checkNotNullParameter((View) view, "it");
        AttachmentBinder3 attachmentBinder32 = (AttachmentBinder3) this.owner;
        attachmentBinder32.getParent().getParent().invoke(attachmentBinder32.getHolder().getItem());
        return Unit.INSTANCE;
    }
}
