/*
 * When invoked, starts SendAwareJournalsCoroutine's send on the IO dispatcher in the view model's
 * scope and returns without waiting.
 */
package app.diary.schedule

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SendAwareJournalsRef(private val viewModel: DiaryViewModel)
    : Function0<Unit> {
    override fun invoke() {
        this.viewModel.viewModelScope.launch(Dispatchers.IO) { SendAwareJournalsCoroutine(viewModel).send() }
    }
}
