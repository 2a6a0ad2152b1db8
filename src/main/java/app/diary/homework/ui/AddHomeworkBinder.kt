/*
 * Binds the add/edit class-work row: it picks title and button texts by orgType, then shows either
 * the add button or the title row, based on the item's needShowButton flag. The button's click
 * handler, AddButtonClick, uses this binder's holder and setup to switch the row into its title
 * state and report the item to setup.action.
 */
package app.diary.homework.ui

import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary_details.HomeworkAddUIModel
import ru.talrilix.school.databinding.ItemClassworkAddBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import app.auth.session.setOnSingleClickListener
import app.auth.session.setVisible

class AddHomeworkBinder(val setup: AddSetup, val holder: AdapterDelegateViewBindingViewHolder<*, *>) : (List<Any?>) -> Unit {
    override fun invoke(list: List<Any?>) {
        val binding = holder.binding as ItemClassworkAddBinding
        // spoType gets the SPO strings; schoolType and any other value get the school strings.
        when ((holder.item as HomeworkAddUIModel).orgType) {
            "spoType" -> {
                binding.textViewAddHomeworkTitle.text = holder.getString(R.string.diary_details_add_classwork_title_SPO)
                binding.textViewEditHomeworkTitle.text = holder.getString(R.string.diary_details_edit_classwork_title_SPO)
            }
            "schoolType" -> {
                binding.textViewAddHomeworkTitle.text = holder.getString(R.string.diary_details_add_classwork_title)
                binding.textViewEditHomeworkTitle.text = holder.getString(R.string.diary_details_edit_classwork_title)
            }
            else -> {
                binding.textViewAddHomeworkTitle.text = holder.getString(R.string.diary_details_add_classwork_title)
                binding.textViewEditHomeworkTitle.text = holder.getString(R.string.diary_details_edit_classwork_title)
            }
        }

        // The title row and the add button are shown alternately
        binding.textViewAddHomeworkTitle.setVisible(!(holder.item as HomeworkAddUIModel).needShowButton)
        // The edit title needs both the title state and edit, so needShowButton=false with
        // edit=true shows the add title, the edit title and the divider.
        binding.textViewEditHomeworkTitle.setVisible(!(holder.item as HomeworkAddUIModel).needShowButton && (holder.item as HomeworkAddUIModel).edit)
        binding.viewDividerAddHomework.setVisible(!(holder.item as HomeworkAddUIModel).needShowButton)

        binding.buttonAddHomeWork.setVisible((holder.item as HomeworkAddUIModel).needShowButton)
        // When edit is true the button shows the edit text whatever the orgType; otherwise orgType
        // picks the add text.
        if ((holder.item as HomeworkAddUIModel).edit) {
            binding.buttonAddHomeWork.text = holder.getString(R.string.diary_details_edit_homework)
        } else {
            binding.buttonAddHomeWork.text = when ((holder.item as HomeworkAddUIModel).orgType) {
                "spoType" -> {
                    holder.getString(R.string.diary_details_add_classwork_SPO)
                }
                else -> {
                    holder.getString(R.string.diary_details_add_classwork)
                }
            }
        }
        // Set again on every bind. The click changes only views, so a later rebind takes the state
        // from needShowButton again.
        binding.buttonAddHomeWork.setOnSingleClickListener(AddButtonClick(binding, this))
    }
}
