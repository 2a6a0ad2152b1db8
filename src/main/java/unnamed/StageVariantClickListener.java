/*
 * Click listener for TestStagesFragment. Mode 0 asks the hosting activity to refresh if it
 * implements Refreshable. Mode 1 adds a new test variant to the current stage when the stage's
 * specification allows more variants than the adapter currently holds, then appends the new item
 * to the adapter and recomputes the add-variant button state. Other modes throw a
 * NullPointerException.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.lesson.conduction.Refreshable;
import app.lesson.stage.ui.StageBookAdapter;
import app.lesson.stage.ui.TestStagesFragment;
import androidx.fragment.app.FragmentActivity;
import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.model.LessonStage;
import ru.talrilix.school.library.model.testing_system.Specification;
import kotlin.jvm.internal.Intrinsics;

public final class StageVariantClickListener implements View.OnClickListener {
    public final int mode;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                Fragment fragment = (TestStagesFragment) this.owner;
                FragmentActivity activity = fragment.getActivity();
                // A detached fragment returns null from getActivity, which fails the instanceof
                // check and turns the click into a no-op, as does an activity that is not
                // Refreshable.
                Refreshable refreshable = (Refreshable) (!(activity instanceof Refreshable) ? null : activity);
                if (refreshable != null) {
                    refreshable.refresh();
                    return;
                }
                return;
            case 1:
                LessonStage currentStage = ((TestStagesFragment) this.owner).getCurrentStage();
                // Without a current stage or a specification, the click does nothing.
                if (currentStage != null && currentStage.getSpecification() != null) {
                    Specification specification = currentStage.getSpecification();
                    Intrinsics.checkNotNullExpressionValue(specification, "it.specification");
                    long possibleVariantsCount = specification.getPossibleVariantsCount();
                    StageBookAdapter adapter = ((TestStagesFragment) this.owner).adapter;
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    } else if (possibleVariantsCount > adapter.getItemCount()) {
                        LessonStageBookItem addVariant = currentStage.addVariant();
                        // addVariant may return null, in which case the adapter and the button are
                        // left untouched.
                        if (addVariant != null) {
                            adapter = ((TestStagesFragment) this.owner).adapter;
                            if (adapter != null) {
                                Intrinsics.checkNotNullExpressionValue(addVariant, "it");
                                adapter.addItem(addVariant);
                                ((TestStagesFragment) this.owner).updateAddVariantButton();
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("adapter");
                            throw null;
                        }
                    } else {
                        return;
                    }
                }
                return;
            default:
                throw null;
        }
    }

    public StageVariantClickListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }
}
