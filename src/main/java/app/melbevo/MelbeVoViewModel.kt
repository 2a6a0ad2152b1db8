/*
 * Keeps the screen's current MelbeVoViewState in a private field and exposes it through the state
 * override. getMelbeVo builds a GetMelbeVoCoroutine around this view model and runs it in a scoped
 * coroutine.
 */
package app.melbevo

import kotlinx.coroutines.coroutineScope
import app.auth3.UserPreferences
import app.chat.data.SchoolRepository
import app.resources.BaseViewModel

class MelbeVoViewModel(
    val networkRepository: SchoolRepository,
    val userPreferences: UserPreferences
) : BaseViewModel<MelbeVoViewState>() {

    override fun prepareState(state: MelbeVoViewState) {
        // The unchecked cast throws ClassCastException for anything other than a
        // MelbeVoViewState, including null.
        setState(state as MelbeVoViewState)
    }

    fun setState(state: MelbeVoViewState) {
        current = state
    }

    private var current: MelbeVoViewState = MelbeVoViewState()

    public override val state: MelbeVoViewState
        get() = current

    /**
     * coroutineScope returns only after every child started in it has finished, so this call
     * suspends until the run completes.
     */
    suspend fun getMelbeVo() = coroutineScope { GetMelbeVoCoroutine(this@MelbeVoViewModel).run(this) }
}
