/*
 * Buttons on the test stages screen. Mode 0 calls showVariantChildren with -1. Mode 1 adds one
 * more variant to the current stage, puts it in the adapter and refreshes the add-variant button.
 */
package unnamed;

import android.view.View;

import app.lesson.stage.ui.StageBookAdapter;
import app.lesson.stage.ui.TestStagesFragment;
import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.model.LessonStage;
import ru.talrilix.school.library.model.testing_system.Specification;

public final class LessonStageAddVariantListener implements View.OnClickListener {
    // Selects which of the merged click callbacks this instance runs.
    public final int mode;
    public final Object owner;

    public LessonStageAddVariantListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        LessonStageBookItem item;
        switch (this.mode) {
            case 0:
                ((TestStagesFragment) this.owner).showVariantChildren(-1);
                return;
            case 1:
                LessonStage currentStage = ((TestStagesFragment) this.owner).getCurrentStage();
                // Without a current stage, or when the stage has no specification, the click does
                // nothing.
                if (currentStage != null && currentStage.getSpecification() != null) {
                    Specification specification = currentStage.getSpecification();
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(specification, "it.specification");
                    // A variant is added only while the adapter shows fewer items than the
                    // specification allows. With 3 possible and 3 shown the click is ignored. With
                    // 2 shown, addVariant runs, and it may still return null, which also ends the
                    // click.
                    if (specification.getPossibleVariantsCount() > ((TestStagesFragment) this.owner).getAdapter().getItemCount() && (item = currentStage.addVariant()) != null) {
                        StageBookAdapter requireAdapter = ((TestStagesFragment) this.owner).getAdapter();
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(item, "it");
                        requireAdapter.addItem(item);
                        ((TestStagesFragment) this.owner).updateAddVariantButton();
                        return;
                    }
                    return;
                }
                return;
            default:
                // Any other mode throws NullPointerException.
                throw null;
        }
    }
}
