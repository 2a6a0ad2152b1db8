/*
 * Moxy presenter for BooksView that holds its injected collaborators and collects Rx subscriptions
 * in one container, which is emptied when the presenter is destroyed.
 */
package ru.talrilix.school.library.homework.books.core.presenter

import app.books.preview.BooksView
import app.errors.ErrorDescriber
import app.homework.book.MaterialBookInteractor
import app.scheduler.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

@InjectViewState
class BooksPresenter
constructor(val interactor: MaterialBookInteractor, val schedulerProvider: SchedulerProvider,
            val errorMessageFactory: ErrorDescriber) : MvpPresenter<BooksView>() {
    val disposables = CompositeDisposable()

    // Stays null until something assigns it.
    var materials: List<MaterialDTO>? = null

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the held subscriptions but keeps the container usable, unlike dispose().
        disposables.clear()
    }
}
