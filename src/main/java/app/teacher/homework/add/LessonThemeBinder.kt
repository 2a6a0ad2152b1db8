/*
 * Fills a no-homework row with its date and a two-colored lesson theme line whose label depends on
 * the organization type.
 */
package app.teacher.homework.add

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherNoHomeworkUIModel
import ru.talrilix.school.databinding.ItemTeacherNoHomeworkBinding
import app.auth.session.setVisible
import app.auth.session.toDisplayDate

class LessonThemeBinder(private val holder: AdapterDelegateViewBindingViewHolder<*, *>) : (List<Any>) -> Unit {
    override fun invoke(payloads: List<Any>) {
        with(holder.binding as ItemTeacherNoHomeworkBinding) {
            val blackColor = holder.context.getColor(R.color.black)
            val darkGrayColor = holder.context.getColor(R.color.dark_gray)

            // Every read of holder.item casts it to TeacherNoHomeworkUIModel, so any other item
            // type throws ClassCastException.
            tvHomeworkDate.text =
                (holder.item as TeacherNoHomeworkUIModel).date.toDisplayDate()

            // The theme line is hidden when the theme is null or empty, but its text is still
            // built below.
            tvLessonTheme.setVisible(!(holder.item as TeacherNoHomeworkUIModel).lessonTheme.isNullOrEmpty())

            // "spoType" picks the SPO label, while "schoolType" and any other value share the
            // school label.
            val themeText = holder.context.getString(
                when ((holder.item as TeacherNoHomeworkUIModel).orgType) {
                    "spoType" -> R.string.teacher_homework_lesson_theme_SPO
                    "schoolType" -> R.string.teacher_homework_lesson_theme
                    else -> R.string.teacher_homework_lesson_theme
                }
            )
            // Label and theme are joined by one space, and a null theme becomes empty text.
            val themeTextValue = "$themeText ${(holder.item as TeacherNoHomeworkUIModel).lessonTheme.orEmpty()}"
            val themeTextColor = ForegroundColorSpan(blackColor)
            val themeValueColor = ForegroundColorSpan(darkGrayColor)
            val themeTextSpan = SpannableString(themeTextValue)
            themeTextSpan.setSpan(themeTextColor, 0, themeText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Example: a 5-character label and the theme "Math" give 10 characters, so indexes 0
            // to 5 are black, 6 to 10 are dark gray, and the space at index 5 keeps the default
            // color.
            themeTextSpan.setSpan(themeValueColor, themeText.length + 1, themeTextValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvLessonTheme.text = themeTextSpan
        }
    }
}
