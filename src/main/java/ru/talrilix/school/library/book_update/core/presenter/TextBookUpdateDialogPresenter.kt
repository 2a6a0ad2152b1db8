package ru.talrilix.school.library.book_update.core.presenter

import app.lesson.modal.ComponentLoadingManager
import app.report.view.TextBookUpdateView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import library.bookupdate.core.model.TextBookViewModel
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class TextBookUpdateDialogPresenter(
    val downloaderFacade: ComponentLoadingManager
) : MvpPresenter<TextBookUpdateView>() {

    /**
     * Empty until the dialog sets them; selectedIds holds ids of chosen text books.
     */
    var viewModels: List<TextBookViewModel> = emptyList()
    val selectedIds = mutableSetOf<Long>()
    private val disposables = CompositeDisposable()

    /**
     * Follows the rows checked in the dialog: the ids are kept and the button state follows them.
     */
    fun bindSelection(selectionChanges: Observable<Pair<Long, Boolean>>) {
        disposables.add(selectionChanges.subscribe { (id, selected) ->
            if (selected) selectedIds.add(id) else selectedIds.remove(id)
            viewModels = viewModels.map { it.copy(isSelected = selectedIds.contains(it.id)) }
            viewState.showBooks(viewModels)
            viewState.setSelectionVisible(selectedIds.isNotEmpty())
        })
    }

    fun start() {
        viewState.showBooks(viewModels)
        viewState.setSelectionVisible(selectedIds.isNotEmpty())
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }
}
