/*
 * Callback from the student list of a VariantDistributionFragment, called with a row position and
 * that row's ChildInfo. Kind 0 assigns the child to the variant currently selected in the fragment
 * by replacing the row's ChildInfo. Kind 1 opens a VariantPickerDialog sized to the fragment's
 * variantCount, and the dialog hands the chosen result to an AddChildInfoLambda that holds the
 * fragment, child and position. Any other kind throws a NullPointerException.
 */
package unnamed;

import android.content.Context;

import app.lesson.variants.AddChildInfoLambda;
import app.lesson.variants.VariantDistributionFragment;
import app.lesson.variants.VariantPickerDialog;

import java.util.Comparator;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import ru.talrilix.school.library.model.ChildInfo;

public final class ChildInfoSelectionAction extends Lambda implements Function2 {
    public final int kind;
    public final Object owner;

    public ChildInfoSelectionAction(int kind, Object owner) {
        super(2);
        this.kind = kind;
        this.owner = owner;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object position, Object child) {
        if (this.kind != 0) {
            if (this.kind == 1) {
                // The position arrives boxed as a Number and is unboxed before use.
                int intValue = ((Number) position).intValue();
                ChildInfo childInfo = (ChildInfo) child;
                Intrinsics.checkNotNullParameter(childInfo, "childInfo");
                VariantDistributionFragment variantDistributionFragment = (VariantDistributionFragment) this.owner;
                Comparator<ChildInfo> comparator = VariantDistributionFragment.nameComparator;
                Objects.requireNonNull(variantDistributionFragment);
                Context context = variantDistributionFragment.getRvStudents().getContext();
                Intrinsics.checkNotNullExpressionValue(context, "rvStudents.context");
                // The dialog takes its context from the student RecyclerView. The replacement
                // happens later, when the dialog calls AddChildInfoLambda.
                new VariantPickerDialog(context, variantDistributionFragment.variantCount, new AddChildInfoLambda(variantDistributionFragment, childInfo, intValue)).show();
                return Unit.INSTANCE;
            }
            throw null;
        }
        int intValue2 = ((Number) position).intValue();
        ChildInfo childInfo2 = (ChildInfo) child;
        Intrinsics.checkNotNullParameter(childInfo2, "childInfo");
        VariantDistributionFragment variantDistributionFragment2 = (VariantDistributionFragment) this.owner;
        // A selectedPosition of -1 or less means no variant is chosen, and then nothing changes.
        // The 0-based selection is stored as a 1-based number: selectedPosition 2 gives a new
        // ChildInfo with 3, and -1 as its third value.
        if (variantDistributionFragment2.selectedPosition > -1) {
            variantDistributionFragment2.replaceChildInfo(intValue2, new ChildInfo(childInfo2.getChild(), variantDistributionFragment2.selectedPosition + 1, -1));
        }
        return Unit.INSTANCE;
    }
}
