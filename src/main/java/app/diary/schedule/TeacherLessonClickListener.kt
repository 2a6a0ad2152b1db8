/*
 * Row click handler that reads holder.item on each click and passes it to the delegate's
 * clickCallback, so a recycled holder reports the lesson it currently shows.
 */
package app.diary.schedule

import android.view.View
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import ru.talrilix.school.databinding.ItemLessonTeacherBinding

/**
 * Задаем клик по уроку
 * */
class TeacherLessonClickListener(
    private val delegate: TeacherLessonDelegate,
    private val holder: AdapterDelegateViewBindingViewHolder<LessonUiModel, ItemLessonTeacherBinding>,
) : (View) -> Unit {
    override fun invoke(view: View) {
        delegate.clickCallback(holder.item)
    }
}
