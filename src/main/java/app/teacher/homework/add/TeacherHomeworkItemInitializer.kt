/*
 * Fills one row of a teacher homework list from the bound TeacherHomeworkUIModel. The block is
 * registered through holder.bind, so it runs again each time the adapter binds an item to this
 * holder. Colors are read from the holder's context on every bind. The assigned and prepared dates
 * become labelled text in two colors. The lesson theme and task title rows are shown or hidden
 * depending on whether their text is empty.
 */
package app.teacher.homework.add

import app.ui.util.SpanUtils
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkUIModel
import ru.talrilix.school.databinding.ItemTeacherHomeworkBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import java.text.SimpleDateFormat
import java.util.Locale
import app.auth.session.getColorFromAttr
import app.auth.session.setVisible
import app.auth.session.toDisplayDate

internal object TeacherHomeworkItemInitializer : Function1<AdapterDelegateViewBindingViewHolder<*, *>, Unit> {
  override fun invoke(holder: AdapterDelegateViewBindingViewHolder<*, *>) {
    holder.bind {
      val binding = holder.binding as ItemTeacherHomeworkBinding
      val context = holder.context
      val blackColor = context.getColor(R.color.black)
      val primaryColor = holder.context.getColorFromAttr(R.attr.themeColorPrimary)
      val grayColor = holder.context.getColor(R.color.dark_gray)
      // Every field is read from the bound item holder.item, cast to TeacherHomeworkUIModel each time,
      // so any other item type fails here with ClassCastException.
      binding.tvHomeworkDate.text = (holder.item as TeacherHomeworkUIModel).date.toDisplayDate()
      // The label comes first, then the assigned date, formatted as "dd MMM yyyy" with a Russian
      // locale and placed into teacher_homework_date_suffix. A new SimpleDateFormat is built on
      // each bind, and month names stay Russian whatever the device locale is.
      binding.tvCreateDate.text = SpanUtils.createColoredSpanned(holder.context.getString(R.string.teacher_homework_date),
        holder.context.getString(R.string.teacher_homework_date_suffix,
          SimpleDateFormat("dd MMM yyyy", Locale.forLanguageTag("ru")).format((holder.item as TeacherHomeworkUIModel).assigned)),
        blackColor, primaryColor)
      // Built the same way as the assigned-date line above, but uses the review label and the
      // prepared date.
      binding.tvReviewDate.text = SpanUtils.createColoredSpanned(holder.context.getString(R.string.teacher_homework_date_review),
        holder.context.getString(R.string.teacher_homework_date_suffix,
          SimpleDateFormat("dd MMM yyyy", Locale.forLanguageTag("ru")).format((holder.item as TeacherHomeworkUIModel).prepared)),
        blackColor, primaryColor)
      // The row is visible only when lessonTheme is neither null nor empty. Its text is still set
      // below, where orEmpty turns null into an empty string.
      binding.tvLessonTheme.setVisible((holder.item as TeacherHomeworkUIModel).lessonTheme.isNullOrEmpty().not())
      // Only "spoType" selects the SPO label. "schoolType", null and any other value all fall back
      // to teacher_homework_lesson_theme.
      binding.tvLessonTheme.text = SpanUtils.createColoredSpannable(holder.context.getString(
        when ((holder.item as TeacherHomeworkUIModel).orgType) {
          "schoolType" -> R.string.teacher_homework_lesson_theme
          "spoType" -> R.string.teacher_homework_lesson_theme_SPO
          else -> R.string.teacher_homework_lesson_theme
        }),
        (holder.item as TeacherHomeworkUIModel).lessonTheme.orEmpty(), blackColor, grayColor)
      // Visibility is switched only on the title. The description text is assigned as it is, even
      // when it is null.
      binding.tvTaskTitle.setVisible((holder.item as TeacherHomeworkUIModel).description.isNullOrEmpty().not())
      binding.tvTaskText.text = (holder.item as TeacherHomeworkUIModel).description
    }
  }
}
