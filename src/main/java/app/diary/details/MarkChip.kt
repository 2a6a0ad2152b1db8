package app.diary.details

import android.content.Context
import app.ui.util.GradeFormatter
import com.google.android.material.chip.Chip
import ru.talrilix.school.data.model.ui.diary.GradeUiModel

/**
 * One grade of the lesson card as a chip: the grade text as the journal writes it (weight below,
 * exam in bold); a tap on an exam grade shows its control form and date in a balloon.
 */
fun GradeFormatter.createMarkChip(context: Context, grade: GradeUiModel): Chip =
    Chip(context).apply {
        text = buildGradeText(context, listOf(grade))
        isClickable = grade.examName != null
        if (grade.examName != null) {
            setOnClickListener { showGradeBalloon(context, it, grade) }
        }
    }
