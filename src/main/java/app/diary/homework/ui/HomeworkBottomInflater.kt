/*
 * Inflates item_homework_bottom detached from root, which only supplies layout params, and binds
 * the resulting view to ItemHomeworkBottomBinding for the bottom row binders.
 */
package app.diary.homework.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemHomeworkBottomBinding

object HomeworkBottomInflater : (LayoutInflater, ViewGroup) -> ItemHomeworkBottomBinding {
    override fun invoke(
        layoutInflater: LayoutInflater,
        root: ViewGroup
    ): ItemHomeworkBottomBinding = ItemHomeworkBottomBinding.bind(
        layoutInflater.inflate(
            R.layout.item_homework_bottom,
            root,
            false
        )
    )
}
