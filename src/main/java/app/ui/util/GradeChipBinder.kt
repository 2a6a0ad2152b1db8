/*
 * A view click handler for one grade. If the grade has an exam name, it shows the grade balloon at
 * the view; otherwise it unchecks the view, which must then be a Chip.
 */
package app.ui.util

import android.content.Context
import android.view.View
import com.google.android.material.chip.Chip
import ru.talrilix.school.data.model.ui.diary.GradeUiModel

/**
 * Обработчик для подключения указанной оценки к View
 */
class GradeChipBinder(private val grade: GradeUiModel, private val context: Context) :
    (View) -> Unit {
    override operator fun invoke(rootView: View) {
        if (grade.examName != null) {
            GradeFormatter.showGradeBalloon(context, rootView, grade)
        } else (rootView as Chip).isChecked = false
    }
}
