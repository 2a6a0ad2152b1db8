package app.diary.homework.ui

import android.view.View
import ru.talrilix.school.data.model.ui.diary_details.HomeworkAddUIModel
import ru.talrilix.school.databinding.ItemClassworkAddBinding
import v0.a.a.a.v0.m.n1.c

/**
 * Handles the add button: it reveals the title row and reports the item.
 */
class AddButtonClick(val binding: ItemClassworkAddBinding, val parent: AddHomeworkBinder) :
    (View) -> Unit {
    override fun invoke(it: View) {
        // Swap the add button for the title row, then report the item and its position
        c.h2(binding.buttonAddHomeWork, false)
        c.h2(binding.textViewAddHomeworkTitle, true)
        // The edit title appears only when the item is in edit mode.
        c.h2(binding.textViewEditHomeworkTitle, (parent.holder.A() as HomeworkAddUIModel).edit)
        c.h2(binding.viewDividerAddHomework, true)
        // Sends the holder's position, its item and false to the setup's action.
        parent.setup.action(parent.holder.f(), parent.holder.A(), false)
    }
}
