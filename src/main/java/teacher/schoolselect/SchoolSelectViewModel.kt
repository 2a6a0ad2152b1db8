/*
 * Loads and acts on the teacher's schools off the main thread. getSchools queries each profile id
 * in turn and builds one SchoolUiModel per profile that has a school, handing a loading state and
 * then a result state to render. selectSchool saves the chosen teacher profile. exitAction clears
 * session data and disposes.
 */
package teacher.schoolselect

import androidx.lifecycle.viewModelScope
import app.auth.AuthHelper
import app.chat.data.SchoolRepository
import app.auth3.UserPreferences
import app.resources.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.talrilix.school.data.model.ProfileType
import ru.talrilix.school.data.model.ui.school.SchoolUiModel

class SchoolSelectViewModel(
    private val userPreferences: UserPreferences,
    private val networkRepository: SchoolRepository,
    private val authHelper: AuthHelper
)  : BaseViewModel<SchoolSelectViewState>() {

    /**
     * Replaced wholesale by prepareState; each render call here builds a fresh state rather than
     * copying this one.
     */
    override var state = SchoolSelectViewState()

    override fun prepareState(state: SchoolSelectViewState) {
        this.state = state
    }

    fun getSchools(profileIdList: List<Int>) {
        viewModelScope.launch(Dispatchers.IO) {
            // A fresh state clears earlier data and errorMessage while loading.
            render(SchoolSelectViewState(isLoading = true))
            val schoolList = mutableListOf<SchoolUiModel>()
            profileIdList.forEach { profileId ->
                val userProfile = networkRepository.getTeachers(profileId)
                // Only the first returned profile is used. An id whose result is null or empty, or
                // whose first entry has no school, is skipped. For ids [5, 7] where 7 returns an
                // empty list, one item results.
                userProfile?.firstOrNull()?.school?.let { school ->
                    schoolList.add(
                        SchoolUiModel(
                            school.shortName,
                            school.name,
                            ProfileType(
                                userProfile.first().id,
                                userProfile.first().userId,
                                "teacher",
                                null,
                                school.shortName,
                                null,
                                null,
                                null,
                                null
                            )
                        )
                    )
                }
            }
            // Items keep the order of profileIdList because the calls run one after another. The
            // default isLoading of false ends the loading state.
            render(SchoolSelectViewState(data = schoolList))
        }
    }

    fun selectSchool(schoolData: SchoolUiModel) {
        viewModelScope.launch(Dispatchers.IO) {
            // Nothing is rendered after saving, so the screen shows no result of the selection.
            authHelper.saveTeacherSchoolData(schoolData.teacherProfile, null)
        }
    }

    fun exitAction() {
        viewModelScope.launch(Dispatchers.IO) {
            // Steps run in this order on one coroutine. dispose comes last, after roles, push
            // token, notifications and preferences are cleared.
            authHelper.roles.clear()
            networkRepository.unregisterPushToken()
            clearNotifications()
            userPreferences.clearAll()
            dispose()
        }
    }
}
