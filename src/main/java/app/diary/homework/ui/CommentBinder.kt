/*
 * Shows the build item's comment when it is not null and hides the view when it is null. An empty
 * string still counts as present, so the view stays shown with no text.
 */
package app.diary.homework.ui

import ru.talrilix.school.data.model.ui.diary_details.HomeworkBuildUIModel
import ru.talrilix.school.databinding.ItemHomeworkBuildBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import app.auth.session.setVisible

class CommentBinder(val holder: AdapterDelegateViewBindingViewHolder<*, *>): (List<Any?>) -> Unit {
    override fun invoke(list: List<Any?>) {
        val binding = holder.binding as ItemHomeworkBuildBinding
        if ((holder.item as HomeworkBuildUIModel).comment != null) {
            binding.textViewHomeworkComment.text = (holder.item as HomeworkBuildUIModel).comment
            binding.textViewHomeworkComment.setVisible(true)
        } else {
            binding.textViewHomeworkComment.setVisible(false)
        }
    }
}
