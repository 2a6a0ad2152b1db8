/*
 * Shows a material's moderation history one entry per row: each bind fills every field of the row
 * from its item, including the reject reason's visibility. The list is fixed at construction.
 */
package app.cover.moderationhistory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.material.model.MaterialModerationHistoryItemViewModel
import ru.talrilix.school.R
import ru.talrilix.school.library.library.detail.ui.view.MaterialModerationStatusView

/**
 * Rows of a material's moderation history: date, status, moderator and the reject reason when
 * there is one.
 */
class ModerationHistoryAdapter(
    private val items: List<MaterialModerationHistoryItemViewModel>
) : RecyclerView.Adapter<ModerationHistoryAdapter.ItemViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_material_moderation_history, parent, false)
        )

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.date.text = item.createdAt
        holder.status.status = item.status
        // Only the non-blank parts are joined. Name "A" with type "B" gives "A, B", a blank type
        // gives "A", and both blank give an empty line with no stray comma.
        holder.moderator.text = listOf(item.moderatorName, item.moderatorType)
            .filter { it.isNotBlank() }
            .joinToString(", ")
        holder.reason.text = item.rejectReason
        // Visibility is set on every bind, not only when hiding, because a recycled row may still
        // be hidden from an entry without a reason.
        holder.reason.visibility = if (item.rejectReason.isBlank()) View.GONE else View.VISIBLE
    }

    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val date: TextView = view.findViewById(R.id.tvModerationDate)
        val status: MaterialModerationStatusView = view.findViewById(R.id.moderationStatus)
        val moderator: TextView = view.findViewById(R.id.tvModerator)
        val reason: TextView = view.findViewById(R.id.tvRejectReason)
    }
}
