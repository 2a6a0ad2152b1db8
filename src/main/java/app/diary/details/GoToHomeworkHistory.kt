/*
 * Clears the homework list in place, then renders a state carrying only that data.
 */
package app.diary.details

internal suspend fun DiaryDetailsViewModel.goToHomeworkHistory() {
    state.data?.homeworks = arrayListOf()
    render(DiaryDetailsViewState(data = state.data))
}
