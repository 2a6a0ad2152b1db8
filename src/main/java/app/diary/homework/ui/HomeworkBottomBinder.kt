package app.diary.homework.ui

import ru.talrilix.school.data.model.ui.diary_details.HomeworkBottomUIModel
import ru.talrilix.school.databinding.ItemHomeworkBottomBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder as a
import app.auth.session.setOnSingleClickListener

/**
 * Binds the homework-bottom row for the delegate with save; wiring matches
 * HomeworkBottomBindAction.
 */
class HomeworkBottomBinder(
    val parent: HomeworkBottomDelegateWithSave,
    val holder: a<*, *>
) : (List<Any>) -> Unit {
    override fun invoke(payloads: List<Any>) {
        with(holder.binding as ItemHomeworkBottomBinding) {
            // Setting the text fires watchers added by earlier binds, writing this comment back
            // into the model.
            textInputComment.setText((holder.item as HomeworkBottomUIModel).comment ?: "")

            commentLayout.error = null

            // Each bind adds one more watcher; earlier ones stay attached.
            textInputComment.addTextChangedListener(
                HomeworkBottomTextWatcher(
                    this,
                    this@HomeworkBottomBinder
                )
            )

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
