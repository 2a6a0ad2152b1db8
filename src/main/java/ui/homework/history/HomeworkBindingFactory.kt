/*
 * Supplies the layout factory for the homework history list rows: it inflates the row layout under
 * the given parent and binds it to the generated view binding.
 */
package ui.homework.history

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemHomeworkHistoryBinding

internal object HomeworkBindingFactory : (LayoutInflater, ViewGroup) -> ItemHomeworkHistoryBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup): ItemHomeworkHistoryBinding {
        return ItemHomeworkHistoryBinding.bind(
            inflater.inflate(
                R.layout.item_homework_history,
                parent,
                false
            )
        )
    }
}
