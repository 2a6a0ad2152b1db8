/*
 * Reloads the students when the user swipes to refresh.
 */
package app.diary.select

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshListener(
        val layout: SwipeRefreshLayout,
        val fragment: DiarySelectFragment
) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.viewModel.loadStudents()
        // The spinner hides at once, and the progress dialog shows the loading instead.
        layout.isRefreshing = false
    }
}
