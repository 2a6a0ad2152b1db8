/*
 * Inflates the main homework item layout and wraps it in its view binding.
 */
package app.teacher.homework.add

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemTeacherHomeworkBinding

object HomeworkBindingInflater : AdapterBindingInflater<ItemTeacherHomeworkBinding> {

    override operator fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ItemTeacherHomeworkBinding {
        // Inflates without attaching to the parent, because the RecyclerView adds the view later.
        return ItemTeacherHomeworkBinding.bind(
            inflater.inflate(R.layout.item_teacher_homework, parent, false)
        )
    }

}
