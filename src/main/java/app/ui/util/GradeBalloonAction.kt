package app.ui.util

import android.content.Context
import android.view.View
import com.google.android.material.chip.Chip
import ru.talrilix.school.data.model.ui.diary.GradeUiModel

/**
 * Click on a grade balloon: the grade chip that opened it is unchecked again.
 */
class GradeBalloonAction(
    private val context: Context,
    private val model: GradeUiModel,
    private val chip: Chip
) : (View) -> Unit {
    override fun invoke(view: View) {
        chip.isChecked = false
    }
}
