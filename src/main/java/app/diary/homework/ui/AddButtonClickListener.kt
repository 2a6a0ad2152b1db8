/*
 * Handles a tap on the add-homework button. It moves the row from its button state to its
 * title-and-divider state directly on the views. Then it reports the tap through the binder's
 * setup callback. The views change before that callback runs.
 */
package app.diary.homework.ui

import android.view.View
import app.auth.session.setVisible
import ru.talrilix.school.data.model.ui.diary_details.HomeworkAddUIModel
import ru.talrilix.school.databinding.ItemHomeworkAddBinding

class AddButtonClickListener(
    val binding: ItemHomeworkAddBinding,
    val addHomeworkBinder: AddHomeworkBinder2
) : (View) -> Unit {

    override fun invoke(view: View) {
        binding.buttonAddHomeWork.apply {
            setVisible(false)
        }

        binding.textViewAddHomeworkTitle.apply {
            setVisible(true)
        }

        binding.textViewEditHomeworkTitle.apply {
            // The add title is shown whatever edit holds; only the edit title follows the edit
            // flag.
            setVisible((addHomeworkBinder.holder.item as HomeworkAddUIModel).edit)
        }

        binding.viewDividerAddHomework.apply {
            setVisible(true)
        }

        // Passes the row position, the item and true to the setup callback.
        addHomeworkBinder.setup.bind(
            addHomeworkBinder.holder.adapterPosition,
            addHomeworkBinder.holder.item,
            true
        )
    }

}
