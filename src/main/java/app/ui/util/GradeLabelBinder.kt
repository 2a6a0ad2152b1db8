/*
 * Like GradeChipBinder, but when the grade has no exam name it does nothing and needs no Chip.
 */
package app.ui.util

import android.content.Context
import android.view.View
import ru.talrilix.school.data.model.ui.diary.GradeUiModel

class GradeLabelBinder(private val grade: GradeUiModel, private val context: Context) :
    (View) -> Unit {

    override operator fun invoke(rootView: View) {
        if (grade.examName != null) GradeFormatter.showGradeBalloon(context, rootView, grade)
    }
}
