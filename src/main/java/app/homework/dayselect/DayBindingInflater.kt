/*
 * Inflates the day row layout without attaching it to the parent, since the RecyclerView attaches
 * it later, and wraps the view in its generated binding.
 */
package app.homework.dayselect

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemDaySelectBinding

object DayBindingInflater : (LayoutInflater, ViewGroup) -> ItemDaySelectBinding {
    override fun invoke(layoutInflater: LayoutInflater, parent: ViewGroup): ItemDaySelectBinding =
        ItemDaySelectBinding.bind(layoutInflater.inflate(R.layout.item_day_select, parent, false))
}
