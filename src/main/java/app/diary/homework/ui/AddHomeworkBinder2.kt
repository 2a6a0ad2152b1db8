/*
 * Binds a homework-add row on every bind, taking each visibility and the button label from the
 * item's needShowButton and edit flags. While needShowButton is true only the button shows;
 * otherwise the divider shows with the add or edit title, picked by edit. The click listener is
 * replaced on each bind, so it always holds the current binding and binder.
 */
package app.diary.homework.ui

import app.auth.session.setOnClick
import app.auth.session.setVisible
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary_details.HomeworkAddUIModel
import ru.talrilix.school.databinding.ItemHomeworkAddBinding

class AddHomeworkBinder2(
    val setup: AddHomeworkSetup,
    val holder: AdapterDelegateViewBindingViewHolder<*, *>
) : (List<Any>) -> Unit {

    override fun invoke(payloads: List<Any>) {
        val binding = holder.binding as ItemHomeworkAddBinding

        binding.textViewAddHomeworkTitle.apply {
            // Example: needShowButton false and edit true hide the add title and button and show
            // the edit title and divider.
            setVisible(!(holder.item as HomeworkAddUIModel).needShowButton && !(holder.item as HomeworkAddUIModel).edit)
        }

        binding.textViewEditHomeworkTitle.apply {
            setVisible(!(holder.item as HomeworkAddUIModel).needShowButton && (holder.item as HomeworkAddUIModel).edit)
        }

        binding.viewDividerAddHomework.apply {
            setVisible(!(holder.item as HomeworkAddUIModel).needShowButton)
        }

        binding.buttonAddHomeWork.apply {
            setVisible((holder.item as HomeworkAddUIModel).needShowButton)

            if ((holder.item as HomeworkAddUIModel).edit) {
                text = holder.getString(R.string.diary_details_edit_homework)
            } else {
                text = holder.getString(R.string.diary_details_add_homework)
            }

            setOnClick(AddButtonClickListener(binding, this@AddHomeworkBinder2))
        }
    }
}
