/*
 * Binds the homework bottom row from HomeworkBottomUIModel. It loads the comment, clears the field
 * error, swaps in a fresh CommentTextWatcher, and sends attach, save and remove clicks to
 * HomeworkBottomDelegate's callbacks.
 */
package app.diary.homework.ui

import ru.talrilix.school.data.model.ui.diary_details.HomeworkBottomUIModel
import ru.talrilix.school.databinding.ItemHomeworkBottomBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import app.auth.session.setOnSingleClickListener

class HomeworkBottomBindAction(
    val parent: HomeworkBottomDelegate,
    val holder: AdapterDelegateViewBindingViewHolder<*, *>
) : (List<Any>) -> Unit {
    /**
     * Holds the watcher attached by the last bind, so the next bind can detach it before setting
     * the text.
     */
    private var commentWatcher: CommentTextWatcher? = null

    override fun invoke(payloads: List<Any>) {
        with(holder.binding as ItemHomeworkBottomBinding) {
            commentWatcher?.let { textInputComment.removeTextChangedListener(it) }

            textInputComment.setText((holder.item as HomeworkBottomUIModel).comment ?: "")

            commentLayout.error = null

            // Attaches a watcher on each bind; the one from the previous bind was removed above.
            commentWatcher = CommentTextWatcher(this, this@HomeworkBottomBindAction)
                .also { textInputComment.addTextChangedListener(it) }

            buttonAttach.setOnSingleClickListener {
                parent.inflater(holder.item!!, holder.adapterPosition)
            }

            buttonSaveHomeWork.setOnSingleClickListener(CommentSubmitClickListener(this, this@HomeworkBottomBindAction))

            buttonRemoveHomeWork.setOnSingleClickListener {
                // Remove sends the field's current text and the item to matcher with false. A null
                // comment was loaded as an empty string.
                parent.matcher(textInputComment.text.toString(), holder.item!!, false)
            }
        }
    }
}
