/*
 * Holds the state of the per-subject absence notice screen and starts its background work. load
 * builds a loader around this view model and runs it on the IO dispatcher inside viewModelScope,
 * so the work is cancelled with the view model. State is replaced as a whole, by prepareState or
 * by the notice job, and never changed field by field. errorState builds and renders a failure
 * state on the calling view model.
 */
package app.attendance.notification

import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.viewModelScope
import app.attendance.ConfirmationEvent
import app.auth3.UserPreferences
import app.chat.data.SchoolRepository
import app.resources.BaseViewModel
import app.ui.util.ConsumableValue
import androidx.lifecycle.MutableLiveData
import java.util.Date
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.attendance.NotificationBySubjectUiModel

class AttendanceSubjectNotificationViewModel(
    internal val userPreferences: UserPreferences,
    internal val networkRepository: SchoolRepository
) : BaseViewModel<AttendanceSubjectNotificationViewState>() {
    /**
     * Filled by other code; nothing in this class reads or writes it.
     */
    val notifications = mutableListOf<NotificationBySubjectUiModel>()
    public override var state = AttendanceSubjectNotificationViewState()
    /**
     * Starts as the construction time; the notice job dates every posted notice with this value.
     */
    var lastUpdated: Date = Date()
    val eventLiveData = MutableLiveData<ConsumableValue<ConfirmationEvent>>()


    override fun prepareState(state: AttendanceSubjectNotificationViewState) {
        this.state =  state
    }

    /**
     * Retry does not reload anything; it only navigates back.
     */
    fun retry() {
        navigator.goBack()
    }

    /**
     * Loads the reasons, the week's lessons of every kind and the notices already sent for the day.
     */
    fun load() {
        viewModelScope.launch(Dispatchers.IO) {
            // The loader is handed the coroutine's scope, so anything it launches is tied to this
            // job.
            AttendanceSubjectNotificationLoader(this@AttendanceSubjectNotificationViewModel).load(this)
        }
    }

    companion object {
        /**
         * message and code are ignored: the text always comes from the system-not-available string
         * resource, and the new state is rendered before it is returned.
         */
        fun AttendanceSubjectNotificationViewModel.errorState(message: String? = null, code: Int = 0) : AttendanceSubjectNotificationViewState {
            return AttendanceSubjectNotificationViewState(
                message = contextHolder.getString(R.string.error_system_not_available_message)
            ).also { render(it) }
        }
    }
}
