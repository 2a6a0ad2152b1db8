package app.diary.homework.ui

import ru.talrilix.school.data.model.ui.diary_details.HomeworkBottomUIModel
import ru.talrilix.school.databinding.ItemHomeworkBottomBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import app.auth.session.setOnSingleClickListener

/**
 * Binds the homework-bottom row for the delegate with save; wiring matches
 * HomeworkBottomBindAction.
 */
class HomeworkBottomBinder(
    val parent: HomeworkBottomDelegateWithSave,
    val holder: AdapterDelegateViewBindingViewHolder<*, *>
) : (List<Any>) -> Unit {
    private var textWatcher: HomeworkBottomTextWatcher? = null

    override fun invoke(payloads: List<Any>) {
        with(holder.binding as ItemHomeworkBottomBinding) {
            // The watcher from the previous bind is removed first, so setting the text does not
            // write this comment back into the model.
            textWatcher?.let { textInputComment.removeTextChangedListener(it) }
            textInputComment.setText((holder.item as HomeworkBottomUIModel).comment ?: "")

            commentLayout.error = null

            // Each bind attaches one watcher, replacing the one from the previous bind.
            val watcher = HomeworkBottomTextWatcher(
                this,
                this@HomeworkBottomBinder
            )
            textWatcher = watcher
            textInputComment.addTextChangedListener(watcher)

            buttonAttach.setOnSingleClickListener {
                parent.inflater(holder.item!!, holder.adapterPosition)
            }

            buttonSaveHomeWork.setOnSingleClickListener(HomeworkBottomSaveAction(this, this@HomeworkBottomBinder))

            // Remove passes the current field text with false; save passes true.
            buttonRemoveHomeWork.setOnSingleClickListener {
                parent.matcher(textInputComment.text.toString(), holder.item!!, false)
            }
        }
    }

}
