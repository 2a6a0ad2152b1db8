/*
 * Shows the paging load state as a list row and lets the user retry. The progress bar shows while
 * Loading, and the error text and retry button on Error, with all three hidden otherwise. The
 * retry button calls the holder's callback, which onCreateViewHolder wires to the given
 * ChatAdapter's retry, so that adapter tries the failed page load again.
 */
package app.chat.list

import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import android.view.LayoutInflater
import app.auth.session.setOnClick
import app.auth.session.setVisible
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemChatLoadStateBinding

class ChatLoadStateAdapter(val adapter: ChatAdapter): LoadStateAdapter<LoadStateViewHolder>() {

    override fun onBindViewHolder(holder: LoadStateViewHolder, loadState: LoadState) = with(holder.binding) {
        progressBar.setVisible(loadState is LoadState.Loading)
        errorText.run { setVisible(loadState is LoadState.Error) }
        retryButton.run {
            setOnClick { holder.retryCallback() }
            setVisible(loadState is LoadState.Error)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState) = LoadStateViewHolder(
            ItemChatLoadStateBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_load_state, parent, false)), adapter::retry
    )
}
