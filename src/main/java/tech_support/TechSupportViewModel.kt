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
) : BaseViewModel<TechSupportViewState>() {

    /**
     * Holds the last state so it can be saved and restored through state and prepareState.
     */
    private var current: TechSupportViewState = TechSupportViewState()

    public override val state: TechSupportViewState
        get() = current

    override fun prepareState(state: TechSupportViewState) {
        this.current = state
    }

    /**
     * Loads the signed-in user's roles for the role and type choices of the form.
     */
    fun loadUserData() {
        viewModelScope.launch(Dispatchers.IO) {
            LoadProfileDataCoroutine(this, this@TechSupportViewModel).load()
        }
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
