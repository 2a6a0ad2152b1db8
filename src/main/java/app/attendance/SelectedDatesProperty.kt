/*
 * Exposes the fragment's selectedDates under another name, typed as a mutable set.
 */
package app.attendance

import java.time.LocalDate

internal val AttendanceFragment.selectedDatesProperty: MutableSet<LocalDate>
    get() = selectedDates
