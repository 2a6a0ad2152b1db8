package app.main.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ui.util.ConsumableValue

/**
 * Shared by the activity and its screens: a one-time event when the current bottom-navigation
 * item is tapped again, so that its screen can reload.
 */
class ResultViewModel : ViewModel() {

    val result = MutableLiveData<ConsumableValue<Unit>>()
}
