package unnamed;

import android.view.View;

import app.diary.homework.ui.HomeworkBottomBinder;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Click handler for a HomeworkBottomBinder; both modes report the item as checked with the value
 * true.
 */
public final class ViewToggleListener extends Lambda implements Function1 {
    public final int mode;
    public final Object owner;

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                // Mode 0 passes both holder.getAbsoluteAdapterPosition() and holder.getItem() to onCheckedAtPosition, while mode
                // 1 passes only holder.getItem() to onChecked.
                Intrinsics.checkNotNullParameter((View) obj, "it");
                ((HomeworkBottomBinder) this.owner).parent.onCheckedAtPosition.invoke(((HomeworkBottomBinder) this.owner).holder.getAbsoluteAdapterPosition(), ((HomeworkBottomBinder) this.owner).holder.getItem(), Boolean.valueOf(true));
                return Unit.INSTANCE;
            case 1:
                Intrinsics.checkNotNullParameter((View) obj, "it");
                ((HomeworkBottomBinder) this.owner).parent.onChecked.invoke(((HomeworkBottomBinder) this.owner).holder.getItem(), Boolean.valueOf(true));
                return Unit.INSTANCE;
            default:
                // Any mode other than 0 or 1 throws a NullPointerException when invoked.
                throw null;
        }
    }

    public ViewToggleListener(int i, Object obj) {
        super(1);
        this.mode = i;
        this.owner = obj;
    }
}
