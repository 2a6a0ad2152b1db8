package app.attendance

import `j$`.time.LocalDate

internal val AttendanceFragment.selectedDatesProperty: MutableSet<LocalDate>
    get() = selectedDates
