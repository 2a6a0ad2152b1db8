/*
 * Click lambda for a row bound by AttachmentBinder2 that passes the holder's current item to a
 * callback from the binder's setup. Kind 0 calls bindItem with the item. Kind 1 calls the inflater
 * callback with the item and false. Any other kind throws a NullPointerException.
 */
package unnamed;

import android.view.View;

import app.diary.homework.ui.AttachmentBinder2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AuthSwitchAction extends Lambda implements Function1 {
    public final int kind;
    public final Object owner;

    public AuthSwitchAction(int kind, Object owner) {
        super(1);
        this.kind = kind;
        this.owner = owner;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object view) {
        if (this.kind != 0) {
            if (this.kind == 1) {
                // Both kinds reject a null view before acting, even though the view itself is
                // never read.
                Intrinsics.checkNotNullParameter((View) view, "it");
                AttachmentBinder2 attachmentBinder2 = (AttachmentBinder2) this.owner;
                attachmentBinder2.getSetup().getInflater().invoke(attachmentBinder2.getHolder().getItem(), Boolean.FALSE);
                return Unit.INSTANCE;
            }
            throw null;
        }
        Intrinsics.checkNotNullParameter((View) view, "it");
        AttachmentBinder2 attachmentBinder22 = (AttachmentBinder2) this.owner;
        attachmentBinder22.getSetup().getBindItem().invoke(attachmentBinder22.getHolder().getItem());
        return Unit.INSTANCE;
    }
}
