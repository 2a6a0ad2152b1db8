/*
 * Enumerates the two modes, COMBINED and DIVIDED, taken by CalendarDaysAdapter's constructor.
 */
package app.calendar.days.model

enum class CalendarMode
{
    COMBINED,
    DIVIDED
}
