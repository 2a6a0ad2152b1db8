/*
 * Launches the view model's read coroutine on the IO dispatcher in viewModelScope, so the call
 * returns at once.
 */
package app.chat.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReadMessagesReference(
    private val viewModel: ChatViewModel
) : (List<Int>) -> Unit {
    override fun invoke(ids: List<Int>) {
        viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.readMessagesCoroutine(ids) }
    }
}
