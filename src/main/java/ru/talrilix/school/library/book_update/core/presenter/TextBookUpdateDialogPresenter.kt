package ru.talrilix.school.library.book_update.core.presenter

import app.lesson.modal.ComponentLoadingManager
import app.report.view.TextBookUpdateView
import io.reactivex.disposables.CompositeDisposable
import library.bookupdate.core.model.TextBookViewModel
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class TextBookUpdateDialogPresenter(
    private val downloaderFacade: ComponentLoadingManager
) : MvpPresenter<TextBookUpdateView>() {

    /**
     * Null until items are set; selectedIds holds ids of chosen text books.
     */
    private var items: List<TextBookViewModel>? = null
    private val selectedIds = mutableSetOf<Long>()
    private val disposables = CompositeDisposable()

}
