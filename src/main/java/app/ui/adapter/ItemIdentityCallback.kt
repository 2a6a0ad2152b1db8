/*
 * DiffUtil callback that matches items by their id and treats a matched item as unchanged only
 * when equals holds.
 */
package app.ui.adapter

import androidx.recyclerview.widget.DiffUtil

class ItemIdentityCallback : DiffUtil.ItemCallback<Identifiable>() {
    companion object {
        internal val instance = ItemIdentityCallback()
    }

    override fun areItemsTheSame(oldItem: Identifiable, newItem: Identifiable): Boolean =
            oldItem.id == newItem.id

    /**
     * A matched item whose fields changed fails equals, so it is rebound instead of moved.
     */
    override fun areContentsTheSame(oldItem: Identifiable, newItem: Identifiable): Boolean =
            oldItem == newItem
}
