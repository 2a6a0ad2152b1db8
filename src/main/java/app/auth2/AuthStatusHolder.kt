/*
 * Shares one LiveData of consumable integer status codes: writers post to mutableStatus, and
 * observers watch status.
 */
package app.auth2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.ui.util.ConsumableValue

class AuthStatusHolder {
    val mutableStatus = MutableLiveData<ConsumableValue<Int>>()

    val status: LiveData<ConsumableValue<Int>> = mutableStatus
}
