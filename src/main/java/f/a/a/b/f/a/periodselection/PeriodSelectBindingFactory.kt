/*
 * Inflates the period row's view binding against the parent without attaching it, leaving
 * attachment to the RecyclerView.
 */
package f.a.a.b.f.a.periodselection

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.databinding.ItemPeriodSelectBinding

internal object PeriodSelectBindingFactory : (LayoutInflater, ViewGroup) -> ItemPeriodSelectBinding {
    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup): ItemPeriodSelectBinding {
        return ItemPeriodSelectBinding.inflate(layoutInflater, root, false)
    }
}
