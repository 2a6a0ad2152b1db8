/*
 * Posted by scrollToToday after the calendar scrolls, this selects the month tab of the date the
 * calendar scrolled to.
 */
package app.journal.grid

class ScrollToTodayRunnable(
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
