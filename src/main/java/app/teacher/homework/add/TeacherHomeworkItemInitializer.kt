package app.teacher.homework.add

import app.ui.util.SpanUtils
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkUIModel
import ru.talrilix.school.databinding.ItemTeacherHomeworkBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder as a
import java.text.SimpleDateFormat
import java.util.Locale
import app.auth.session.getColorFromAttr
import app.auth.session.setVisible
import app.auth.session.toDisplayDate

internal object TeacherHomeworkItemInitializer : Function1<a<*, *>, Unit> {
  override fun invoke(p1: a<*, *>) {
    p1.bind {
      val binding = p1.binding as ItemTeacherHomeworkBinding
      val context = p1.context
      val blackColor = context.getColor(R.color.black)
      val primaryColor = p1.context.getColorFromAttr(R.attr.themeColorPrimary)
      val grayColor = p1.context.getColor(R.color.dark_gray)
      // Every field is read from the bound item p1.item, cast to TeacherHomeworkUIModel each time,
      // so any other item type fails here with ClassCastException.
      binding.tvHomeworkDate.text = (p1.item as TeacherHomeworkUIModel).date.toDisplayDate()
      // Created and review dates share one suffix format, "dd MMM yyyy", such as 05 Mar 2024.
      binding.tvCreateDate.text = SpanUtils.createColoredSpanned(p1.context.getString(R.string.teacher_homework_date),
        p1.context.getString(R.string.teacher_homework_date_suffix,
          SimpleDateFormat("dd MMM yyyy", Locale.forLanguageTag("ru")).format((p1.item as TeacherHomeworkUIModel).assigned)),
        blackColor, primaryColor)
      binding.tvReviewDate.text = SpanUtils.createColoredSpanned(p1.context.getString(R.string.teacher_homework_date_review),
        p1.context.getString(R.string.teacher_homework_date_suffix,
          SimpleDateFormat("dd MMM yyyy", Locale.forLanguageTag("ru")).format((p1.item as TeacherHomeworkUIModel).prepared)),
        blackColor, primaryColor)
      // Theme row is hidden when lessonTheme is null or empty, yet its text is still set, using an
      // empty string for null.
      binding.tvLessonTheme.setVisible((p1.item as TeacherHomeworkUIModel).lessonTheme.isNullOrEmpty().not())
      // Any orgType other than "spoType", including null, falls back to the school label, the same
      // as "schoolType".
      binding.tvLessonTheme.text = SpanUtils.createColoredSpannable(p1.context.getString(
        when ((p1.item as TeacherHomeworkUIModel).orgType) {
          "schoolType" -> R.string.teacher_homework_lesson_theme
          "spoType" -> R.string.teacher_homework_lesson_theme_SPO
          else -> R.string.teacher_homework_lesson_theme
        }),
        (p1.item as TeacherHomeworkUIModel).lessonTheme.orEmpty(), blackColor, grayColor)
      // Only the title's visibility follows description; tvTaskText is assigned even when
      // description is null or empty.
      binding.tvTaskTitle.setVisible((p1.item as TeacherHomeworkUIModel).description.isNullOrEmpty().not())
      binding.tvTaskText.text = (p1.item as TeacherHomeworkUIModel).description
    }
  }
}
