/*
 * Adapts a Kotlin function to the date picker dialog's listener, forwarding every picked date
 * unchanged.
 */
package app.widget

import android.app.DatePickerDialog
import android.widget.DatePicker

class DatePickerListener(
        private val callback: (datePicker: DatePicker, year: Int, month: Int, day: Int) -> Unit
) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(datePicker: DatePicker, year: Int, month: Int, day: Int) {
        callback(datePicker, year, month, day)
    }
}
