/*
 * Click lambda that forwards the current item of the owning HomeworkBottomBindAction's holder to a
 * callback on its parent. Kind 0 calls onPrimary with the adapter position, the item and false.
 * Kind 1 calls onTertiary with the item and false. Any other kind throws a NullPointerException.
 */
package unnamed;

import android.view.View;

import app.diary.homework.ui.HomeworkBottomBindAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AuthActionAction extends Lambda implements Function1 {
    public final int kind;
    public final Object owner;

    public AuthActionAction(int kind, Object owner) {
        super(1);
        this.kind = kind;
        this.owner = owner;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object view) {
        if (this.kind != 0) {
            if (this.kind == 1) {
                // The clicked view is only checked for null and is not used afterwards.
                Intrinsics.checkNotNullParameter((View) view, "it");
                HomeworkBottomBindAction homeworkBottomBindAction = (HomeworkBottomBindAction) this.owner;
                homeworkBottomBindAction.parent.onTertiary.invoke(homeworkBottomBindAction.holder.getItem(), Boolean.FALSE);
                return Unit.INSTANCE;
            }
            throw null;
        }
        Intrinsics.checkNotNullParameter((View) view, "it");
        HomeworkBottomBindAction homeworkBottomBindAction2 = (HomeworkBottomBindAction) this.owner;
        // The position and the item are both read from the holder at click time rather than
        // captured when the lambda was built.
        homeworkBottomBindAction2.parent.onPrimary.invoke(homeworkBottomBindAction2.holder.getAdapterPosition(), ((HomeworkBottomBindAction) this.owner).holder.getItem(), Boolean.FALSE);
        return Unit.INSTANCE;
    }
}
