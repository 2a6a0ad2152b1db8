/*
 * Inflates one list row's binding without attaching it to the parent, because the RecyclerView
 * attaches rows itself.
 */
package app.chat.adminselection.member

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.databinding.ItemPeriodSelectBinding

internal object ItemBindingInflater : (LayoutInflater, ViewGroup) -> ItemPeriodSelectBinding {
    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup): ItemPeriodSelectBinding {
        return ItemPeriodSelectBinding.inflate(layoutInflater, root, false)
    }
}
