/*
 * Fills one teacher lesson row from holder.item each time the holder is bound; payloads are
 * ignored, so every bind redraws all the fields. It sets the type badge, the replacement marker,
 * the homework and classwork indicators, a two-line time, and a room line whose format depends on
 * which of school name, room number and room name are present.
 */
package app.diary.schedule

import app.auth.session.formatTime
import app.auth.session.setVisible
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import java.util.Date
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import ru.talrilix.school.databinding.ItemLessonTeacherBinding

/**
 * Добавляем данные и задаем отображения уроков.
 * */
class TeacherLessonBinder(
    private val holder: AdapterDelegateViewBindingViewHolder<LessonUiModel, ItemLessonTeacherBinding>,
) : (List<Any>) -> Unit {
    override fun invoke(payloads: List<Any>) {
        val binding = holder.binding as ItemLessonTeacherBinding

        // Индикатор выбирается по порядковому номеру типа образования
        when (holder.item.educationType.ordinal) {
            // Ordinals 0 to 3 each set a badge label and tint; any other ordinal sets neither and
            // leaves the badge as it was.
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

        // Shown only for replaced lessons, and hidden again when a recycled row is bound to a
        // lesson that is not replaced.
        binding.replaceIndicator.setVisible(holder.item.replaced)

        // Passes the homework and classwork flags and the two type values to the shared indicator
        // layout.
        binding.layoutIndicators.bindIndicators(
            holder.item.hasHomework,
            holder.item.hasClasswork,
            holder.item.lessonType,
            holder.item.orgType
        )

        // A null startTime falls back to the current time, while endTime must be non-null because
        // !! throws. After formatting, each " - " becomes a newline, so start and end appear on
        // two lines.
        binding.textViewTime.text = holder.context.getString(
            R.string.lesson_time,
            (holder.item.startTime ?: Date()).formatTime(),
            holder.item.endTime!!.formatTime()
        ).replace(" - ", "\n")

        binding.textViewName.text = holder.item.lessonName
        binding.textViewSubject.text = holder.item.name

        // When all three values are present, the three-part format is used. Otherwise the first
        // missing value, checked in the order school name, room number, room name, picks a
        // two-part format filled with the other two. Example: if school name and room number are
        // both empty, the no-school format wins and gets an empty room number. A missing room
        // number and a missing room name both use the no_room format.
        val roomNumberText = when {
            holder.item.schoolName.isNullOrEmpty()
                    || holder.item.roomNumber.isEmpty()
                    || holder.item.roomName.isEmpty() -> {
                when {
                    holder.item.schoolName.isNullOrEmpty() -> holder.context
                        .getString(
                            R.string.diary_teacher_room_number_no_school,
                            holder.item.roomNumber,
                            holder.item.roomName
                        )
                    holder.item.roomNumber.isEmpty() -> {
                        holder.context
                            .getString(
                                R.string.diary_teacher_room_number_no_room,
                                holder.item.schoolName,
                                holder.item.roomName
                            )
                    }
                    holder.item.roomName.isEmpty() -> {
                        holder.context
                            .getString(
                                R.string.diary_teacher_room_number_no_room,
                                holder.item.schoolName,
                                holder.item.roomNumber
                            )
                    }
                    else -> holder.context.getString(R.string.empty)
                }
            }
            else -> holder.context
                .getString(
                    R.string.diary_teacher_room_number,
                    holder.item.schoolName,
                    holder.item.roomNumber,
                    holder.item.roomName
                )
        }
        binding.textViewRoom.text = roomNumberText
    }
}
