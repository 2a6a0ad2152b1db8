/*
 * Keeps the menu screen's state and either logs in from a saved token or sends the user to the
 * auth screen for the chosen mode. loadAuthToken renders a loading state, calls
 * AuthHelper.getAuthData off the main thread, then renders a non-loading state that carries a
 * generic error only on failure. selectEnterMode picks between those two paths by comparing the
 * tapped mode with the stored one.
 */
package app.menu

import androidx.lifecycle.viewModelScope
import app.auth.AuthHelper
import app.chat.data.SchoolRepository
import app.chat.model.NotificationMessage
import app.navigation.RsaaAuthFragmentCreator as ModeFragmentCreator
import app.auth3.UserPreferences
import app.resources.BaseViewModel
import app.resources.ResourceProvider
import org.koin.core.inject
import com.github.terrakok.cicerone.androidx.FragmentScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.talrilix.school.R
import rsaa.auth.RsaaAuthFragment

class MenuViewModel(
    val userPreferences: UserPreferences,
    networkRepository: SchoolRepository,
    private val authHelper: AuthHelper
) : BaseViewModel<MenuViewState>() {

    override var state = MenuViewState()

    /**
     * Taken from Koin by property injection, not through the constructor.
     */
    private val resources: ResourceProvider by inject()

    override fun prepareState(state: MenuViewState) {
        this.state = state
    }

    fun loadAuthToken(token: String, notification: NotificationMessage?) {
        // Dispatchers.IO keeps getAuthData off the main thread, and all three render calls run
        // there too.
        viewModelScope.launch(Dispatchers.IO) {
            render(MenuViewState(isLoading = true))
            // Any exception from getAuthData goes to the failure branch. The user sees only
            // R.string.unknown_error, never the exception text.
            runCatching {
                authHelper.getAuthData(token, notification)
            }.fold(
                {
                    // On success, loading simply stops; the value returned by getAuthData is not
                    // used here.
                    render(
                        MenuViewState(isLoading = false)
                    )
                },
                {
                    render(
                        MenuViewState(
                            isLoading = false, errorMessage = resources.getString(R.string.unknown_error)
                        )
                    )
                }
            )
        }
    }

    /**
     * Example: the token is present and "esia" is stored. Tapping "esia" logs in straight away.
     * Tapping "rsaa" overwrites enterMode and opens the auth screen, and the token is kept.
     */
    fun selectEnterMode(mode: String) {
        // Повторный выбор того же режима при сохранённом токене входит сразу
        if (userPreferences.token.isNullOrEmpty().not() &&
            userPreferences.enterMode == mode
        ) {
            loadAuthToken(userPreferences.token!!, null)
        } else {
            // Saved before navigating, so a later tap on the same mode with a token, and the
            // auto-login in MenuFragment.onViewCreated, both use this mode.
            userPreferences.enterMode = mode
            // Both modes use the RsaaAuthFragment class name as the screen key; only the mode
            // given to the creator differs.
            navigator.navigateTo(
                FragmentScreen(
                    key = RsaaAuthFragment::class.java.name,
                    fragmentCreator = ModeFragmentCreator(mode)
                )
            )
        }
    }
}
