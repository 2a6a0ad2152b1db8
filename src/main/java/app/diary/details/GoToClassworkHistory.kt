package app.diary.details

/**
 * Clears the classwork list in place, then pushes a fresh state that keeps only the data.
 */
internal suspend fun DiaryDetailsViewModel.goToClassworkHistory() {
    state.data?.classworks = arrayListOf()
    setState(DiaryDetailsViewState(data = state.data).also(::prepareState))
}
