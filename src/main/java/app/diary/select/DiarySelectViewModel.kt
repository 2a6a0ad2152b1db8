/*
 * Loads the student diaries to show and handles selection and sign-out. loadStudents runs on the
 * IO dispatcher and publishes a loading state first. It then takes student ids from stored
 * preferences or from the user's profile and fetches each student and its school. Finally it
 * publishes the finished list. The current state lives in one field, read through state and
 * replaced by setState.
 */
package app.diary.select

import androidx.lifecycle.viewModelScope
import app.auth.AuthHelper
import app.auth3.UserPreferences
import app.chat.data.SchoolRepository
import app.resources.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.talrilix.school.data.model.SchoolData
import ru.talrilix.school.data.model.StudentData
import ru.talrilix.school.data.model.ui.diary.DiaryUiModel

class DiarySelectViewModel(
        val userPreferences: UserPreferences,
        val networkRepository: SchoolRepository,
        val authHelper: AuthHelper
) : BaseViewModel<DiarySelectState>() {

    private var current = DiarySelectState()

    public override val state: DiarySelectState
        get() = current

    override fun prepareState(state: DiarySelectState) {
        setState(state)
    }

    fun setState(newState: DiarySelectState) {
        current = newState
    }

    fun loadStudents() {
        viewModelScope.launch(Dispatchers.IO) {
            val loadingState = DiarySelectState(true)
            // render runs before setState, so state still returns the previous value during that
            // call.
            render(loadingState)
            setState(loadingState)
            // Entries are split on commas and blanks are dropped, so "3,,7" gives ids 3 and 7.
            var ids = userPreferences.preferences.getString(DiarySelectFragment.PROFILE_KEY, "").orEmpty()
                    .split(",").filter { it.isNotEmpty() }.map { it.toInt() }

            // Without stored profiles, fall back to the children of the current user's profile
            if (ids.isEmpty()) {
                networkRepository.getProfiles(listOf(userPreferences.userId)).data
                        ?.firstOrNull()?.profiles?.firstOrNull()
                        ?.let { ids = it.childrenProfileIds ?: emptyList() }
            }
            val listData = arrayListOf<DiaryUiModel>()
            val school = arrayListOf<SchoolData>()
            // Schools are cached for the call, so students sharing a school trigger one getSchool
            // request. A student or school lookup that returns null skips that id.
            for (i in ids) {
                val student = networkRepository.getStudent(i) ?: continue
                val schoolData = school.find { it.id == student.schoolId }
                        ?: networkRepository.getSchool(student.schoolId)?.also(school::add)
                        ?: continue
                listData.add(DiaryUiModel(student.id, student, schoolData))
            }
            val loadedState = DiarySelectState(data = listData)
            render(loadedState)
            setState(loadedState)
        }
    }

    fun selectDiary(studentData: StudentData, schoolData: SchoolData) {
        viewModelScope.launch(Dispatchers.IO) {
            saveDiary(studentData, schoolData)
        }
    }

    /**
     * Clears roles, repository data, notifications and preferences before dispose, all on the IO
     * dispatcher.
     */
    fun exitAction() {
        viewModelScope.launch(Dispatchers.IO) {
            authHelper.roles.clear()
            networkRepository.reset()
            clearNotifications()
            userPreferences.clearAll()
            dispose()
        }
    }
}
