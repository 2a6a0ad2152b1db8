/*
 * Builds the binding for a student row by inflating item_homework_student and binding the view.
 */
package app.teacher.homework.add

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemHomeworkStudentBinding

object StudentHomeworkBindingInflater : (LayoutInflater, ViewGroup) -> ItemHomeworkStudentBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup): ItemHomeworkStudentBinding {
        // attachToRoot is false; the list attaches the row when it shows it.
        return ItemHomeworkStudentBinding.bind(inflater.inflate(R.layout.item_homework_student, parent, false))
    }
}
