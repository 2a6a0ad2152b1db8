/*
 * Builds the homework-add row's binding by inflating its layout against the parent without
 * attaching it, so the parent supplies only layout parameters.
 */
package app.diary.homework.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemHomeworkAddBinding

object AddHomeworkBindingInflater : (LayoutInflater, ViewGroup) -> ItemHomeworkAddBinding {

    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup): ItemHomeworkAddBinding {
        val view = layoutInflater.inflate(R.layout.item_homework_add, root, false)
        return ItemHomeworkAddBinding.bind(view)
    }
}
