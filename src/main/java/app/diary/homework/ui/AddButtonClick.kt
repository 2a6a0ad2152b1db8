package app.diary.homework.ui

import android.view.View
import ru.talrilix.school.data.model.ui.diary_details.HomeworkAddUIModel
import ru.talrilix.school.databinding.ItemClassworkAddBinding
import app.auth.session.setVisible

/**
 * Handles the add button: it reveals the title row and reports the item.
 */
class AddButtonClick(val binding: ItemClassworkAddBinding, val parent: AddHomeworkBinder) :
    (View) -> Unit {
    override fun invoke(it: View) {
        // Swap the add button for the title row, then report the item and its position
        binding.buttonAddHomeWork.setVisible(false)
        binding.textViewAddHomeworkTitle.setVisible(true)
        // The edit title appears only when the item is in edit mode.
        binding.textViewEditHomeworkTitle.setVisible((parent.holder.item as HomeworkAddUIModel).edit)
        binding.viewDividerAddHomework.setVisible(true)
        // Sends the holder's position, its item and false to the setup's action.
        parent.setup.action(parent.holder.adapterPosition, parent.holder.item, false)
    }
}
