/*
 * Sets up each teacher lesson holder when the adapter creates it. It adds a click listener that
 * reports the holder's current item through clickCallback, and it registers TeacherLessonBinder as
 * the bind step that runs on each bind.
 */
package app.diary.schedule

import app.auth.session.setClickListener
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import ru.talrilix.school.databinding.ItemLessonTeacherBinding

/**
 * Описываем отображение уроков преподавателя: клик по элементу и привязку данных.
 * */
class TeacherLessonDelegate(
    val clickCallback: (LessonUiModel) -> Unit,
) : (AdapterDelegateViewBindingViewHolder<LessonUiModel, ItemLessonTeacherBinding>) -> Unit {
    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<LessonUiModel, ItemLessonTeacherBinding>) {
        // The listener is set once per holder and reads the item at click time, so recycling does
        // not need it registered again.
        holder.itemView.setClickListener(
            TeacherLessonClickListener(
                this,
                holder
            )
        )

        holder.bind(
            TeacherLessonBinder(
                holder
            )
        )
    }
}
