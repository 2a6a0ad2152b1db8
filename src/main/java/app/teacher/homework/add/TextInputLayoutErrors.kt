package app.teacher.homework.add

import com.google.android.material.textfield.TextInputLayout

/**
 * Shows the message as the layout's error, or clears the error when show is false.
 */
fun TextInputLayout.showError(show: Boolean, message: String?) {
    isErrorEnabled = show
    error = if (show) message else null
}
