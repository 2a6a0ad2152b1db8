/*
 * Inflates item_info_message without attaching it to the parent, because the RecyclerView attaches
 * item views itself, and returns its binding.
 */
package app.info.message

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemInfoMessageBinding

object InfoMessageBinder : (LayoutInflater, ViewGroup) -> ItemInfoMessageBinding {
    override fun invoke(
        layoutInflater: LayoutInflater,
        root: ViewGroup
    ) = ItemInfoMessageBinding.bind(layoutInflater.inflate(R.layout.item_info_message, root, false))
}
