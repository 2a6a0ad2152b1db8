/*
 * Zero-argument action that asks the fragment's view model to run downloadFile.
 */
package app.diary.details

class ReloadHomeworkAction(val viewModel: DiaryDetailsFragment): Function0<Unit> {
    override fun invoke() {
        viewModel.viewModel.downloadFile()
    }
}
