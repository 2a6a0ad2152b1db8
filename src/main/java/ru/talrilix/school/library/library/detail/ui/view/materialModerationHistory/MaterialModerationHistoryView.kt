/*
 * A frame layout that inflates the moderation-history layout and fills its vertical list from the
 * given history items, with a drawable divider between rows. setData may be called repeatedly.
 */
package ru.talrilix.school.library.library.detail.ui.view.materialModerationHistory

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.cover.moderationhistory.ModerationHistoryAdapter
import app.material.model.MaterialModerationHistoryItemViewModel
import f.a.a.a.dialog.decoration.DividerDecoration
import kotlinx.android.synthetic.main.library_moderation_history_info.view.*
import ru.talrilix.school.R

class MaterialModerationHistoryView : FrameLayout {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0)

    init {
        inflate(context, R.layout.library_moderation_history_info, this)
    }

    fun setData(items: List<MaterialModerationHistoryItemViewModel>) {
        rvModerationHistory.layoutManager = LinearLayoutManager(context)
        // Checking the decoration count means only the first setData call adds the divider;
        // otherwise each later call would add another decoration and draw duplicate lines.
        if (rvModerationHistory.itemDecorationCount == 0) {
            rvModerationHistory.addItemDecoration(
                DividerDecoration(
                    context,
                    DividerItemDecoration.VERTICAL,
                    R.drawable.material_moderation_history_item_divider,
                    true
                )
            )
        }
        // A new adapter is built on every call, so the list shows exactly the items passed last
        // rather than merging them with earlier ones.
        rvModerationHistory.adapter =
            ModerationHistoryAdapter(items)
    }
}
