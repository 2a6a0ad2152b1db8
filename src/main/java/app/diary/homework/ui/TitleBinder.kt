/*
 * Binds the class-work title row. Headings follow the item's orgType, with SPO strings for spoType
 * and school strings otherwise. The description and homework comment are set as text with links,
 * each with its own TextClickAction. The attachments heading appears only when hasAttachments is
 * true.
 */
package app.diary.homework.ui

import app.ui.util.setTextWithLinks
import java.util.Locale
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary_details.HomeworkTitleUIModel
import ru.talrilix.school.databinding.ItemClassworkTitleBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import unnamed.TextClickAction
import app.auth.session.setVisible

class TitleBinder(val setup: TitleSetup, val holder: AdapterDelegateViewBindingViewHolder<*, *>) : (List<Any?>) -> Unit {
    override fun invoke(list: List<Any?>) {
        val binding = holder.binding as ItemClassworkTitleBinding
        when ((holder.item as HomeworkTitleUIModel).orgType) {
            "spoType" -> {
                binding.title.text = holder.getString(R.string.diary_details_classwork_SPO)
                binding.commentTitle.text = holder.getString(R.string.diary_details_classwork_comment_SPO)
            }
            "schoolType" -> {
                binding.title.text = holder.getString(R.string.diary_details_classwork)
                binding.commentTitle.text = holder.getString(R.string.diary_details_classwork_comment)
            }
            else -> {
                binding.title.text = holder.getString(R.string.diary_details_classwork)
                binding.commentTitle.text = holder.getString(R.string.diary_details_classwork_comment)
            }
        }
        // An empty description shows the no-task string; otherwise the first character is
        // title-cased, so "read page 5" becomes "Read page 5". The subtitle's action is built with
        // 0, the comment's with 1.
        binding.subTitle.setTextWithLinks(
            if ((holder.item as HomeworkTitleUIModel).description.isEmpty())
                holder.getString(R.string.homework_history_no_task) else
            (holder.item as HomeworkTitleUIModel).description.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }, TextClickAction(0, this))
        // A null or empty comment hides both the comment and its heading. The !! below cannot
        // throw, because the else branch runs only for a non-null, non-empty comment.
        if ((holder.item as HomeworkTitleUIModel).homeworkComment.isNullOrEmpty()) {
            binding.commentTitle.setVisible(false)
            binding.comment.setVisible(false)
        } else {
            binding.commentTitle.setVisible(true)
            binding.comment.setVisible(true)
            binding.comment.setTextWithLinks( (holder.item as HomeworkTitleUIModel).homeworkComment!!, TextClickAction(1, this))
        }
        binding.additionalTitle.setVisible((holder.item as HomeworkTitleUIModel).hasAttachments)
    }
}
