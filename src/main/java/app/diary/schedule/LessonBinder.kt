package app.diary.schedule

import android.widget.TextView
import app.auth.session.formatTime
import app.auth.session.setVisible
import app.ui.util.GradeFormatter
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import java.util.Date
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import ru.talrilix.school.databinding.ItemLessonBinding

/**
 * Fills a pupil's lesson row: education-type badge, replacement mark, homework / classwork
 * indicators, time, subject, room and the lesson's grades.
 */
class LessonBinder(
    private val holder: AdapterDelegateViewBindingViewHolder<LessonUiModel, *>,
) : (List<Any>) -> Unit {
    override fun invoke(payloads: List<Any>) {
        val binding = holder.binding as ItemLessonBinding
        val lesson = holder.item
        // The badge follows the teacher row: one short label and tint per education type.
        when (lesson.educationType.ordinal) {
            0 -> {
                binding.lessonTypeIndicator.text = "ОО"
                binding.lessonTypeIndicator.background.setTint(holder.getColor(R.color.color_general_indicator))
            }
            1 -> {
                binding.lessonTypeIndicator.text = "ВД"
                binding.lessonTypeIndicator.background.setTint(holder.getColor(R.color.color_extracurricular_indicator))
            }
            2 -> {
                binding.lessonTypeIndicator.text = "ДО"
                binding.lessonTypeIndicator.background.setTint(holder.getColor(R.color.color_additional_indicator))
            }
            3 -> {
                binding.lessonTypeIndicator.text = "СПОРТ"
                binding.lessonTypeIndicator.background.setTint(holder.getColor(R.color.color_sport_indicator))
            }
        }
        binding.replaceIndicator.setVisible(lesson.replaced)
        binding.layoutIndicators.bindIndicators(
            lesson.hasHomework,
            lesson.hasClasswork,
            lesson.lessonType,
            lesson.orgType
        )
        binding.textViewTime.text = holder.context.getString(
            R.string.lesson_time,
            (lesson.startTime ?: Date()).formatTime(),
            (lesson.endTime ?: lesson.startTime ?: Date()).formatTime()
        )
        binding.textViewName.text = lesson.name
        binding.textViewRoom.text = lesson.roomName
        // The grade row is rebuilt on every bind, so a recycled row never keeps another lesson's
        // grades; a lesson without grades leaves it empty and hidden.
        binding.textViewGrades.removeAllViews()
        if (lesson.grades.isNotEmpty()) {
            binding.textViewGrades.addView(TextView(holder.context).apply {
                text = GradeFormatter.buildGradeText(holder.context, lesson.grades)
            })
        }
        binding.textViewGrades.setVisible(lesson.grades.isNotEmpty())
    }
}
