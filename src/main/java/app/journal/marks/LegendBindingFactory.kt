package app.journal.marks

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemPopupLegendBinding

internal object LegendBindingFactory : (LayoutInflater, ViewGroup) -> ItemPopupLegendBinding {
    override fun invoke(
        p1: LayoutInflater,
        p2: ViewGroup
    ): ItemPopupLegendBinding = ItemPopupLegendBinding.bind(
        p1.inflate(R.layout.item_popup_legend, p2, false)
    )
}
