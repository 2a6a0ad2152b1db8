package app.diary.homework.ui

import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary_details.HomeworkAddUIModel
import ru.talrilix.school.databinding.ItemClassworkAddBinding
import t2.k.a.e.a
import v0.a.a.a.v0.m.n1.c

/**
 * Binds the add or edit row, choosing texts by organisation type and mode.
 */
class AddHomeworkBinder(val setup: AddSetup, val holder: a) : (List<Any?>) -> Unit {
    override fun invoke(list: List<Any?>) {
        val binding = holder.E as ItemClassworkAddBinding
        // Any orgType other than "spoType" gets the school texts, the same as "schoolType".
        when ((holder.A() as HomeworkAddUIModel).orgType) {
            "spoType" -> {
                binding.textViewAddHomeworkTitle.text = holder.B(R.string.diary_details_add_classwork_title_SPO)
                binding.textViewEditHomeworkTitle.text = holder.B(R.string.diary_details_edit_classwork_title_SPO)
            }
            "schoolType" -> {
                binding.textViewAddHomeworkTitle.text = holder.B(R.string.diary_details_add_classwork_title)
                binding.textViewEditHomeworkTitle.text = holder.B(R.string.diary_details_edit_classwork_title)
            }
            else -> {
                binding.textViewAddHomeworkTitle.text = holder.B(R.string.diary_details_add_classwork_title)
                binding.textViewEditHomeworkTitle.text = holder.B(R.string.diary_details_edit_classwork_title)
            }
        }

        // The title row and the add button are shown alternately
        c.h2(binding.textViewAddHomeworkTitle, !(holder.A() as HomeworkAddUIModel).needShowButton)
        // The edit title needs both the title row and edit mode.
        c.h2(binding.textViewEditHomeworkTitle, !(holder.A() as HomeworkAddUIModel).needShowButton && (holder.A() as HomeworkAddUIModel).edit)
        c.h2(binding.viewDividerAddHomework, !(holder.A() as HomeworkAddUIModel).needShowButton)

        c.h2(binding.buttonAddHomeWork, (holder.A() as HomeworkAddUIModel).needShowButton)
        // Edit mode uses the edit label for every organisation type.
        if ((holder.A() as HomeworkAddUIModel).edit) {
            binding.buttonAddHomeWork.text = holder.B(R.string.diary_details_edit_homework)
        } else {
            binding.buttonAddHomeWork.text = when ((holder.A() as HomeworkAddUIModel).orgType) {
                "spoType" -> {
                    holder.B(R.string.diary_details_add_classwork_SPO)
                }
                else -> {
                    holder.B(R.string.diary_details_add_classwork)
                }
            }
        }
        // The listener is set on every bind, so a recycled row gets this binder's holder and
        // setup.
        c.x1(binding.buttonAddHomeWork, AddButtonClick(binding, this))
    }
}
