package app.diary.homework.ui

import ru.talrilix.school.data.model.ui.diary_details.HomeworkBottomUIModel
import ru.talrilix.school.databinding.ItemHomeworkBottomBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder as a
import app.auth.session.setOnSingleClickListener

/**
 * Binds one homework-bottom row; runs on every bind, so each call re-sets text, clears errors and
 * replaces click handlers.
 */
class HomeworkBottomBindAction(
    val parent: HomeworkBottomDelegate,
    val holder: a<*, *>
) : (List<Any>) -> Unit {
    override fun invoke(payloads: List<Any>) {
        with(holder.binding as ItemHomeworkBottomBinding) {
            // A null comment shows as an empty field rather than the text "null".
            textInputComment.setText((holder.item as HomeworkBottomUIModel).comment ?: "")

            // Clears any error left from an earlier failed save on a reused row.
            commentLayout.error = null

            // Adds another watcher on each bind; earlier watchers stay attached.
            textInputComment.addTextChangedListener(CommentTextWatcher(this, this@HomeworkBottomBindAction))

            buttonAttach.setOnSingleClickListener {
                parent.inflater(holder.item!!, holder.adapterPosition)
            }

            buttonSaveHomeWork.setOnSingleClickListener(CommentSubmitClickListener(this, this@HomeworkBottomBindAction))

            // Passes false, where the save path passes true.
            buttonRemoveHomeWork.setOnSingleClickListener {
                parent.matcher(textInputComment.text.toString(), holder.item!!, false)
            }
        }
    }
}
