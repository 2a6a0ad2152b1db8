/*
 * Loads the downloaded materials for a downloads screen, keeps only those valid for the current
 * user type, and shows them as library cards. loadMaterials runs once, on the first view attach.
 * DeletionCoordinator emits a pair of BookDTO and TextBook lists, and both halves are filtered.
 * The TextBook half is stored in materials, and the BookDTO half is mapped to LibraryCardViewModel
 * cards. Results reach the view on the main-thread scheduler, and the subscription is kept in
 * disposables until onDestroy.
 */
package ru.talrilix.school.library.library.downloads.delete_materials.core.presenter

import app.session.UserSessionData
import app.errors.ErrorDescriber
import app.library.model.LibraryCardViewModel
import app.library.mapping.BookMapper.isBookDtoValidForUser
import app.library.mapping.isValidForUser
import app.downloads.mapper.DeletionCoordinator
import app.downloads.view.DownloadsView
import app.downloads.view.model.MaterialsState
import app.lesson.ui.NavigationMenuRelay
import app.di.ErrorHandlerPresenter
import app.scheduler.SchedulerProvider

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function

import moxy.InjectViewState
import moxy.MvpPresenter

import ru.talrilix.school.library.library.core.repository.model.BookDTO
import ru.talrilix.school.library.model.TextBook

/**
 * viewState is supplied by CaltaToPresenter$$ViewStateProvider through this annotation.
 */
@InjectViewState
class CaltaToPresenter(
    val interactor: DeletionCoordinator,
    val router: ErrorHandlerPresenter,
    private val schedulerProvider: SchedulerProvider,
    private val errorMessageFactory: ErrorDescriber,
    private val menuController: NavigationMenuRelay,
    private val userSessionData: UserSessionData
) : MvpPresenter<DownloadsView>() {

    private val disposables = CompositeDisposable()
    /**
     * The last shown cards with their selected count; replaced on every successful load.
     */
    var state: MaterialsState = MaterialsState(emptyList(), 0)
    /**
     * Set in the pipeline before the switch to the main thread, so it holds the filtered TextBook
     * list even if the mapping or delivery later fails.
     */
    var materials: List<TextBook> = listOf()


    override fun attachView(view: DownloadsView) {
        super.attachView(view)
        // Runs on every attach, not only the first, so the navigation menu is hidden each time the
        // view returns.
        menuController.publish(NavigationMenuRelay.NavigationItem.INVISIBLE)
    }

    /**
     * Example: three cards with two selected give 2; an empty list gives 0.
     */
    fun countSelected(books: List<LibraryCardViewModel>): Int {
        return books.filter { it.selected }.size
    }

    fun loadMaterials() {
        val disposable = interactor
            .getDownloadedMaterials()
            // keep only the materials available to the current user type
            .map { materials ->
                val filteredDto =
                    materials.first.filter { bookDTO ->
                        isBookDtoValidForUser(
                            bookDTO,
                            userSessionData.type
                        )
                    }
                val filteredMaterials = materials.second.filter {
                    it.isValidForUser(userSessionData.type)
                }
                // The pair is rebuilt with the filtered lists; the two halves are filtered
                // independently, so their sizes may differ.
                filteredDto to filteredMaterials
            }
            .doOnNext { materials = it.second }
            .map(BookViewModelMapper.instance)
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribe(
                {
                    // An empty result exits the screen, yet the empty state below is still stored
                    // and sent to the view.
                    if (it.isEmpty()) router.exit()
                    state = MaterialsState(it, countSelected(it))
                    viewState.showMaterials(state)
                },
                {
                    // Any error from loading, filtering or mapping ends the subscription, and the
                    // view gets the described message instead.
                    viewState.showError(errorMessageFactory.describe(it))
                }
            )
        disposables.add(disposable)
    }

    /**
     * Turns only the BookDTO half into cards, one per DTO in the same order; the TextBook half is
     * ignored here.
     */
    private class BookViewModelMapper :
        Function<Pair<List<BookDTO>, List<TextBook>>, List<LibraryCardViewModel>> {
        override fun apply(materials: Pair<List<BookDTO>, List<TextBook>>): List<LibraryCardViewModel> {
            val result: MutableList<LibraryCardViewModel> =
                ArrayList(materials.first.size)
            for (dto in materials.first) {
                result.add(LibraryCardViewModel(dto))
            }
            return result
        }

        companion object {
            /**
             * One shared mapper; it holds no state, so reuse across loads is harmless.
             */
            val instance = BookViewModelMapper()
        }
    }

    override fun onFirstViewAttach() {
        loadMaterials()
    }

    override fun onDestroy() {
        // clear disposes a load still in flight, so no result reaches a destroyed view.
        disposables.clear()
    }
}
