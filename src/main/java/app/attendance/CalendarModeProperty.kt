package app.attendance

import app.attendance.calendar.CalendarMode

internal var AttendanceFragment.calendarMode: CalendarMode
    set(value) {
        // Reads and writes go straight to the fragment's mode field.
        mode = value
    }
    get() = mode
