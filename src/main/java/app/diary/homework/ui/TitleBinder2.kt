/*
 * Binds the homework title row from a HomeworkTitleUIModel on every bind. The description, or a
 * fallback string when it is empty, becomes the subtitle. The comment block appears only for a
 * non-empty comment, and the additional title follows hasAttachments. Both texts go to
 * setTextWithLinks together with setup.bind.
 */
package app.diary.homework.ui

import app.ui.util.setTextWithLinks
import app.auth.session.setVisible
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary_details.HomeworkTitleUIModel
import ru.talrilix.school.databinding.ItemHomeworkTitleBinding
import java.util.Locale

class TitleBinder2(
    val setup: TitleSetup2,
    val holder: AdapterDelegateViewBindingViewHolder<*, *>
) : (List<Any>) -> Unit {

    override fun invoke(payloads: List<Any>) {
        val binding = holder.binding as ItemHomeworkTitleBinding

        // An empty description shows homework_history_no_task. Otherwise its first letter is
        // upper-cased with Locale.ROOT, so "read page 5" becomes "Read page 5".
        val subTitle: String = if ((holder.item as HomeworkTitleUIModel).description.isEmpty()) {
            holder.getString(R.string.homework_history_no_task)
        } else {
            (holder.item as HomeworkTitleUIModel).description.capitalize(Locale.ROOT)
        }

        binding.textViewHomeworkSubTitle.setTextWithLinks(
            subTitle,
            setup.bind)

        // Both comment views are set in each branch, so a reused view never keeps an old comment
        // visible.
        if (!(holder.item as HomeworkTitleUIModel).homeworkComment.isNullOrEmpty()) {
            binding.textViewHomeworkCommentTitle.setVisible(true)
            binding.textViewHomeworkComment.setVisible(true)
            binding.textViewHomeworkComment.setTextWithLinks(
                (holder.item as HomeworkTitleUIModel).homeworkComment!!,
                setup.bind)
        } else {
            binding.textViewHomeworkCommentTitle.setVisible(false)
            binding.textViewHomeworkComment.setVisible(false)
        }

        binding.textViewHomeworkAdditionalTitle.setVisible((holder.item as HomeworkTitleUIModel).hasAttachments)
    }
}
