package unnamed;

import android.view.View;

import app.diary.homework.ui.HomeworkBottomBinder;
import ru.talrilix.school.databinding.ItemHomeworkBottomBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Click handler for a HomeworkBottomBinder; mode 0 attaches to the item, mode 1 saves its comment
 * with the value true.
 */
public final class ViewToggleListener extends Lambda implements Function1 {
    public final int mode;
    public final Object owner;

    @Override
    public final Object invoke(Object view) {
        switch (this.mode) {
            case 0:
                // Mode 0 passes holder.getItem() and holder.getAbsoluteAdapterPosition() to the
                // attach callback, while mode 1 passes the comment text and holder.getItem() to the
                // save callback.
                Intrinsics.checkNotNullParameter((View) view, "it");
                ((HomeworkBottomBinder) this.owner).getParent().getInflater().invoke(((HomeworkBottomBinder) this.owner).getHolder().getItem(), ((HomeworkBottomBinder) this.owner).getHolder().getAbsoluteAdapterPosition());
                return Unit.INSTANCE;
            case 1:
                Intrinsics.checkNotNullParameter((View) view, "it");
                ((HomeworkBottomBinder) this.owner).getParent().getFallbackMatcher().invoke(String.valueOf(((ItemHomeworkBottomBinding) ((HomeworkBottomBinder) this.owner).getHolder().getBinding()).textInputComment.getText()), ((HomeworkBottomBinder) this.owner).getHolder().getItem(), Boolean.valueOf(true));
                return Unit.INSTANCE;
            default:
                // Any mode other than 0 or 1 throws a NullPointerException when invoked.
                throw null;
        }
    }

    public ViewToggleListener(int mode, Object owner) {
        super(1);
        this.mode = mode;
        this.owner = owner;
    }
}
