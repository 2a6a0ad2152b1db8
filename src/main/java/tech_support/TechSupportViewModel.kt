package tech_support

import androidx.lifecycle.viewModelScope
import app.auth3.UserPreferences
import app.chat.data.SchoolRepository
import app.resources.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.talrilix.school.data.model.ui.tech_support.AttachmentUiModel
import ru.talrilix.school.data.model.ui.tech_support.FormModel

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

    /**
     * Sends the support form with its attachments in the view model's scope, so the request ends
     * with that scope.
     */
    fun sendMessage(attachList: java.util.ArrayList<AttachmentUiModel>, form: FormModel) {
        viewModelScope.launch(Dispatchers.IO) {
            SendMessageCoroutine(this, this@TechSupportViewModel, form, attachList).send()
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
