/*
 * Exposes the fragment's mode field as calendarMode; reads and writes go to that same field.
 */
package app.attendance

import app.attendance.calendar.DayMode

internal var AttendanceFragment.calendarMode: DayMode
    set(value) {
        mode = value
    }
    get() = mode
