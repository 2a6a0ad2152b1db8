/*
 * Inflates item_popup_legend under the given parent without attaching it, and wraps the view in an
 * ItemPopupLegendBinding for the legend list's adapter delegate.
 */
package app.journal.marks

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemPopupLegendBinding

internal object LegendBindingFactory : (LayoutInflater, ViewGroup) -> ItemPopupLegendBinding {
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ItemPopupLegendBinding = ItemPopupLegendBinding.bind(
        inflater.inflate(R.layout.item_popup_legend, parent, false)
    )
}
