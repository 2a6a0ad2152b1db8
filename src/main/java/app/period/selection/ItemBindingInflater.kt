/*
 * Inflates one period-selector row; the root is passed but not attached, because the RecyclerView
 * adds the row itself.
 */
package app.period.selection

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.databinding.ItemPeriodSelectBinding

object ItemBindingInflater : (LayoutInflater, ViewGroup) -> ItemPeriodSelectBinding {

    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup): ItemPeriodSelectBinding {
        return ItemPeriodSelectBinding.inflate(layoutInflater, root, false)
    }
}
