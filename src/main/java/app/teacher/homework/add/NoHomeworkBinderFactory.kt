/*
 * Builds the binding for a no-homework row by inflating its layout and binding the resulting view.
 */
package app.teacher.homework.add

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemTeacherNoHomeworkBinding

object NoHomeworkBinderFactory : (LayoutInflater, ViewGroup) -> ItemTeacherNoHomeworkBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup): ItemTeacherNoHomeworkBinding {
        // The view is inflated unattached (false) so that the parent list adds it itself.
        return ItemTeacherNoHomeworkBinding.bind(inflater.inflate(R.layout.item_teacher_no_homework, parent, false))
    }
}
