package app.teacher.homework.add

import app.ui.adapter.ItemViewHolder
import ru.talrilix.school.databinding.ItemHomeworkStudentBinding

class StudentDelegate(
    private val onAttach: () -> Unit
) : AdapterDelegate<ItemHomeworkStudentBinding> {

    override operator fun invoke(vh: ItemViewHolder<ItemHomeworkStudentBinding>) {
        vh.onBind {
            vh.binding.tvStudentName.text = vh.item.name
            vh.binding.checkBox.isChecked = vh.item.isChecked
            // Reads isChecked from the view rather than the lambda argument; the result is the
            // same.
            vh.binding.checkBox.setOnCheckedChangeListener { _, _ ->
                vh.item.isChecked = vh.binding.checkBox.isChecked
                onAttach.invoke()
            }
        }
    }

}
