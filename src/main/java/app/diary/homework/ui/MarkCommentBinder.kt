/*
 * Binds a mark comment row from a MarkCommentUiModel. The mark text comes from GradeFormatter, and
 * the comment text is set as is.
 */
package app.diary.homework.ui

import app.ui.util.GradeFormatter
import ru.talrilix.school.data.model.ui.diary_details.MarkCommentUiModel
import ru.talrilix.school.databinding.ItemMarkCommentBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder

class MarkCommentBinder(
    private val holder: AdapterDelegateViewBindingViewHolder<*, *>
) : (List<Any>) -> Unit {
    override fun invoke(payloads: List<Any>) {
        with(holder.binding as ItemMarkCommentBinding) {
            // The single mark is wrapped in a one-element list because buildGradeText takes a
            // list.
            tvMark.text = GradeFormatter.buildGradeText(
                holder.context,
                listOf((holder.item as MarkCommentUiModel).mark)
            )
            tvMarkComment.text = (holder.item as MarkCommentUiModel).comment
        }
    }
}
