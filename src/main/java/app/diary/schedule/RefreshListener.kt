/*
 * On pull to refresh, reloads the selected day, or today, with the flag set to true, then hides
 * the spinner at once without waiting for the load.
 */
package app.diary.schedule

import java.util.Date

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshListener(
    private val layout: SwipeRefreshLayout,
    private val fragment: DiaryFragment
) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        with(layout) {
            fragment.viewModel.selectDate(fragment.viewModel.selectedDate ?: Date(), true)
            isRefreshing = false
        }
    }
}
