package app.attendance.calendar

/**
 * What a tap on a calendar day does: INFO shows the day's details, SELECTION picks days for an
 * absence notice.
 */
enum class DayMode {
    INFO,
    SELECTION
}
