/*
 * Binds a student row with a name and a checkbox, and writes checkbox changes back into the
 * student model.
 */
package app.teacher.homework.add

import ru.talrilix.school.data.model.ui.teacher.homework.HomeworkStudentUIModel
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.databinding.ItemHomeworkStudentBinding

class StudentDelegate(
    private val onAttach: () -> Unit
) : (AdapterDelegateViewBindingViewHolder<HomeworkStudentUIModel, ItemHomeworkStudentBinding>) -> Unit {

    override operator fun invoke(vh: AdapterDelegateViewBindingViewHolder<HomeworkStudentUIModel, ItemHomeworkStudentBinding>) {
        vh.bind {
            vh.binding.tvStudentName.text = vh.item.name
            // The model state is applied to the box before this bind's listener is attached.
            vh.binding.checkBox.isChecked = vh.item.isChecked
            vh.binding.checkBox.setOnCheckedChangeListener { _, _ ->
                vh.item.isChecked = vh.binding.checkBox.isChecked
                // Tells the owner about every toggle so it can react, for example by recounting
                // selected students.
                onAttach.invoke()
            }
        }
    }

}
