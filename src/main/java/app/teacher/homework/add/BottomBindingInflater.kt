/*
 * Inflates the layout for the bottom row of a homework item and wraps it in its view binding.
 */
package app.teacher.homework.add

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemTeacherHomeworkBottomBinding

object BottomBindingInflater : AdapterBindingInflater<ItemTeacherHomeworkBottomBinding> {

    override operator fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ItemTeacherHomeworkBottomBinding {
        // Inflates without attaching to the parent, which leaves the RecyclerView to add the view
        // itself.
        return ItemTeacherHomeworkBottomBinding.bind(
            inflater.inflate(R.layout.item_teacher_homework_bottom, parent, false)
        )
    }

}
