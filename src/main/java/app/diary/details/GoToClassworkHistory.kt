/*
 * Clears the classwork list in place, then renders a state carrying only that data.
 */
package app.diary.details

internal suspend fun DiaryDetailsViewModel.goToClassworkHistory() {
    state.data?.classworks = arrayListOf()
    render(DiaryDetailsViewState(data = state.data))
}
