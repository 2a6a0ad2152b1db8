package tech_support

import androidx.lifecycle.viewModelScope
import app.auth3.UserPreferences
import app.chat.data.SchoolRepository
import app.resources.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TechSupportViewModel(
    val userPreferences: UserPreferences,
    val repo: SchoolRepository
) : BaseViewModel() {

    /**
     * Holds the last state so it can be saved and restored through getState and prepareState.
     */
    private var state: TechSupportViewState = TechSupportViewState()

    override fun getState(): Any = state

    override fun prepareState(state: Any) {
        // The cast fails on anything other than a TechSupportViewState.
        this.state = state as TechSupportViewState
    }

    fun loadCaptcha() {
        // Runs on the IO dispatcher; the rendered state carries only the captcha, clearing loading
        // and errors.
        viewModelScope.launch(Dispatchers.IO) {
            val captcha = repo.getCaptcha()
            render(TechSupportViewState(captcha = captcha))
        }
    }
}
