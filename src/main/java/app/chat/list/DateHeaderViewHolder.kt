/*
 * Holds the date header row binding, whose dateText ChatAdapter fills on bind.
 */
package app.chat.list

import androidx.recyclerview.widget.RecyclerView
import ru.talrilix.school.databinding.ItemChatDateHeaderBinding

class DateHeaderViewHolder(val binding: ItemChatDateHeaderBinding)
    : RecyclerView.ViewHolder(binding.root)
