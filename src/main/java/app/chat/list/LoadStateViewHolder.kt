/*
 * Holds a load-state row binding plus the retry callback its retry button invokes.
 */
package app.chat.list

import androidx.recyclerview.widget.RecyclerView
import ru.talrilix.school.databinding.ItemChatLoadStateBinding

class LoadStateViewHolder(val binding: ItemChatLoadStateBinding, val retryCallback: () -> Unit)
    : RecyclerView.ViewHolder(binding.root)
