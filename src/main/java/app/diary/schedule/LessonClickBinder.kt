/*
 * Sets up a lesson holder: a row click passes the item bound at click time to clickCallback, and
 * LessonBinder is registered as the bind step.
 */
package app.diary.schedule

import app.auth.session.setClickListener
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.data.model.ui.diary.LessonUiModel

class LessonClickBinder(
    val clickCallback: (LessonUiModel) -> Unit
) : (AdapterDelegateViewBindingViewHolder<LessonUiModel, *>) -> Unit {

    override fun invoke(holder: AdapterDelegateViewBindingViewHolder<LessonUiModel, *>) {
        holder.itemView.setClickListener {
            clickCallback(holder.item)
        }
        holder.bind(LessonBinder(holder))
    }
}
