/*
 * Builds the bottom homework row's binding by inflating its layout against the parent without
 * attaching it, then binding the resulting view, so the parent lends only layout parameters.
 */
package app.diary.homework.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemHomeworkBottomBinding

object BottomBindingInflater : (LayoutInflater, ViewGroup) -> ItemHomeworkBottomBinding {

    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup): ItemHomeworkBottomBinding {
        val view = layoutInflater.inflate(R.layout.item_homework_bottom, root, false)
        return ItemHomeworkBottomBinding.bind(view)
    }
}
