/*
 * Posted to the fragment's handler by showSchedule, this selects the month tab that matches the
 * given date's month.
 */
package app.journal.grid

class ScrollToDateRunnable(
    private val date: org.threeten.bp.LocalDate,
    private val fragment: JournalPhoneFragment
) : Runnable {
    override fun run() {
        val month = date.month
        JournalPhoneFragment.selectMonth(
            fragment,
            month.value
        )
    }
}
