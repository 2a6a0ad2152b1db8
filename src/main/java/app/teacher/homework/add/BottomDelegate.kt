/*
 * Binds the bottom row of a homework item. It shows the mark and required labels and the optional
 * comment, and routes the edit and remove buttons to callbacks.
 */
package app.teacher.homework.add

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import app.auth.session.setOnClick
import app.auth.session.setVisible
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkBottomUIModel
import ru.talrilix.school.databinding.ItemTeacherHomeworkBottomBinding

class BottomDelegate(
    private val onEditClick: (TeacherHomeworkBottomUIModel) -> Unit,
    private val onRemoveClick: (TeacherHomeworkBottomUIModel) -> Unit
) : (AdapterDelegateViewBindingViewHolder<TeacherHomeworkBottomUIModel, ItemTeacherHomeworkBottomBinding>) -> Unit {

    override operator fun invoke(vh: AdapterDelegateViewBindingViewHolder<TeacherHomeworkBottomUIModel, ItemTeacherHomeworkBottomBinding>) {
        vh.bind {
            vh.binding.tvMarkTitle.setVisible(vh.item.markRequired)
            // A null required flag counts as required.
            vh.binding.tvNecessarilyTitle.setVisible(vh.item.required ?: true)
            // The comment title and text both stay hidden when the comment is null or empty.
            vh.binding.tvCommentTitle.setVisible(!vh.item.comment.isNullOrEmpty())
            vh.binding.tvComment.setVisible(!vh.item.comment.isNullOrEmpty())
            vh.binding.tvComment.text = vh.item.comment
            // The lambdas read vh.item when clicked, so a recycled holder reports the item it
            // currently shows.
            vh.binding.buttonEditHomeWork.setOnClick { onEditClick.invoke(vh.item) }
            vh.binding.buttonRemoveHomeWork.setOnClick { onRemoveClick.invoke(vh.item) }
        }
    }

}
