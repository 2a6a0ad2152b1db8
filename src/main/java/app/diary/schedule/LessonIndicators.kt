package app.diary.schedule

import android.view.View
import app.lesson.types.LessonType
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemLessonIndicatorsBinding

/**
 * The marks under a lesson of the day list: homework set, classwork set, and an icon when the
 * lesson is remote or electronic. The row is hidden when none applies. For colleges ("spoType")
 * the classwork mark reads as practical work.
 */
fun ItemLessonIndicatorsBinding.bindIndicators(
    hasHomework: Boolean,
    hasClasswork: Boolean,
    lessonType: LessonType,
    orgType: String?
) {
    containerHomeWork.visibility = if (hasHomework) View.VISIBLE else View.GONE
    containerClassWork.visibility = if (hasClasswork) View.VISIBLE else View.GONE
    textViewClassWork.setText(
        if (orgType == "spoType") R.string.diary_indicator_classwork_SPO else R.string.diary_indicator_classwork
    )
    when (lessonType) {
        LessonType.NORMAL -> imageViewLessonType.visibility = View.GONE
        LessonType.REMOTE -> {
            imageViewLessonType.visibility = View.VISIBLE
            imageViewLessonType.setImageResource(R.drawable.ic_lesson_remote)
        }
        LessonType.ELECTRONIC -> {
            imageViewLessonType.visibility = View.VISIBLE
            imageViewLessonType.setImageResource(R.drawable.ic_lesson_electronic)
        }
    }
    containerIndicators.visibility =
        if (hasHomework || hasClasswork || lessonType != LessonType.NORMAL) View.VISIBLE else View.GONE
}
