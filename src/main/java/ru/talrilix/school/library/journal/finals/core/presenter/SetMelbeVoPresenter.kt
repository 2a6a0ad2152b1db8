/*
 * Backs the screen that shows and deletes final marks for one row of attestation cells. It reads
 * the row, the subject and the selected position from the interactor's params at construction. It
 * then keeps two lists index-aligned with that row: the final marks and their view models. Each
 * save or delete updates the mark, the shared cell and the view model at the same index.
 */
package ru.talrilix.school.library.journal.finals.core.presenter

import app.errors.ErrorDescriber
import melbevo.presenter.CompletionRunnable
import melbevo.presenter.MelbeVoPresenter2
import app.finals.view.SetMelbeVoView
import app.journal.finalmark.FinalMarkViewModel
import app.profile.factory.DefaultMelbeVoAdapter
import app.scheduler.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.talrilix.school.library.journal.core.model.FinalMarkDTO

@InjectViewState
class SetMelbeVoPresenter(
        val router: DefaultMelbeVoAdapter,
        val interactor : MelbeVoPresenter2,
        val errorMessageFactory: ErrorDescriber,
        val schedulerProvider: SchedulerProvider
) : MvpPresenter<SetMelbeVoView>() {

    /**
     * Read once at construction; the cells in it are shared with whoever set params, so mark
     * changes made here show up there.
     */
    val params = interactor.params

    var selectedIndex = params.selectedPosition

    val compositeDisposable = CompositeDisposable()

    /**
     * An empty row makes construction throw.
     */
    val periodItem = params.attestationCells[0].periodItem

    /**
     * Null where a period has no final mark.
     */
    val melbeVo : MutableList<FinalMarkDTO?> = params.attestationCells.map { it.finalMark }.toMutableList()

    val cells : MutableList<FinalMarkViewModel>

    init {
        cells = melbeVo.mapIndexed { index, finalMark ->
            if (finalMark != null) {
                createCell(finalMark, index)
            } else {
                createEmptyCell(index)
            }
        }.toMutableList()
    }

    fun createEmptyCell(position: Int): FinalMarkViewModel {
        // A row with no mark shows the five-point system and the cell's average.
        return FinalMarkViewModel(
                cachePosition = position,
                averageValue = "${params.attestationCells[position].averageValue}",
                periodName = "${params.attestationCells[position].periodItem}",
                gradeSystemType = "five")

    }

    fun createCell(finalMark: FinalMarkDTO, position: Int): FinalMarkViewModel {
        return FinalMarkViewModel(
                cachePosition = position,
                averageValue = "${params.attestationCells[position].averageValue}",
                periodName = "${params.attestationCells[position].periodItem}",
                existsOnServer = finalMark.id != -1L,
                gradeSystemType = finalMark.getActualGradeSystemType() ?: "five",
                value = if ("approve" == finalMark.gradeSystemType) { // Если показать зачет нужно
                    // A value of "1" or "1.0" gives Зачёт; any other value, null included, gives
                    // Незачёт.
                    if (finalMark.value?.toFloat() == 1.0f) "Зачёт" else "Незачёт"
                } else {
                    // Only a trailing ".0" is stripped, so "5.0" becomes "5".
                    finalMark.value?.removeSuffix(".0") ?: ""
                })
    }

    fun updateView() {
        // Copies are sent so the view cannot change the presenter's models.
        viewState.showMarkRows(selectedIndex, cells.map { it.copy() })
    }

    /**
     * The server's copy of the saved mark replaces the row's mark and cell; the grid reloads its
     * final marks.
     */
    fun onMarkSaved(index: Int, savedMark: FinalMarkDTO) {
        melbeVo[index] = savedMark
        params.attestationCells[index].finalMark = savedMark
        cells[index] = createCell(savedMark, index)
        updateView()
        viewState.showSaveSuccess()
    }

    fun onMarkSaveFailed(error: Throwable) {
        viewState.showError(errorMessageFactory.describe(error))
    }

    /**
     * Deletes the selected row's mark on the server; the row then shows an empty cell.
     */
    fun deleteMark() {
        // Captured before the request, so a later change of selection cannot redirect the result.
        val index = selectedIndex
        // Nothing happens when the selected row has no mark.
        val finalMark = melbeVo[index] ?: return
        viewState.showSaving()
        interactor.deleteFinalMark(finalMark.id)
            .doOnComplete(CompletionRunnable(interactor))
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .doFinally { viewState.hideSaving() }
            .subscribe({
                melbeVo[index] = null
                params.attestationCells[index].finalMark = null
                cells[index] = createEmptyCell(index)
                updateView()
            }, { error -> onMarkSaveFailed(error) })
            .also { compositeDisposable.add(it) }
    }

    override fun detachView(view: SetMelbeVoView?) {
        // Rows are pushed while this view is still attached.
        updateView()

        super.detachView(view)
    }

    override fun onDestroy() {
        compositeDisposable.dispose()
    }

    override fun onFirstViewAttach() {
        // The first view gets the rows built in init.
        updateView()
    }
}
