/*
 * A no-argument callback that unchecks chipView, which must be a Material Chip; context and model
 * are never read.
 */
package app.ui.util

import android.content.Context
import android.view.View
import com.google.android.material.chip.Chip
import ru.talrilix.school.data.model.ui.diary.GradeUiModel

class ChipUncheckAction(
    context: Context,
    model: GradeUiModel,
    private val chipView: View
) : () -> Unit {
    override fun invoke() {
        (chipView as Chip).isChecked = false
    }
}
