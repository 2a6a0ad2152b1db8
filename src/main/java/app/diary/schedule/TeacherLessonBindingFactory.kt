/*
 * Inflates the teacher lesson row against the parent and wraps it in its view binding.
 * attachToRoot is false because the RecyclerView attaches rows itself; the parent still supplies
 * the layout params.
 */
package app.diary.schedule

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemLessonTeacherBinding

object TeacherLessonBindingFactory : (LayoutInflater, ViewGroup) -> ItemLessonTeacherBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup): ItemLessonTeacherBinding {
        return ItemLessonTeacherBinding.bind(
            inflater.inflate(
                R.layout.item_lesson_teacher,
                parent,
                false
            )
        )
    }
}
