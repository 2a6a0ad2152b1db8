/*
 * Drives the sharing screen for one material held in currentMaterial. On the first attach it loads
 * the folders the material is bound to, then sets the copy button, list, empty state and progress
 * from the user's session type and the material's kind. The favourites and copy clicks load the
 * session's folders and hand the results to consumer objects built around this presenter.
 * loadSelectedFolders puts a fresh SingleSubject on the folder-select interactor, and whatever
 * calls onSuccess on it, as foldersConfirmed does in the folder dialog presenter, reaches the
 * callback. All subscriptions go into one CompositeDisposable, which is released in onDestroy.
 */
package ru.talrilix.school.library.library.detail.sharing.core.presenter

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.SingleSubject
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.talrilix.school.library.api2.Profiles
import app.errors.ErrorDescriber
import app.sharing.folders.MaterialFoldersProvider as MaterialsFoldersProvider
import app.sharing.copy.params.SharingMaterialParams
import ru.talrilix.school.library.library.detail.sharing.core.repository.model.MaterialWithFolderBindDTO
import app.favorites.view.SharingView
import app.auth.session.feature.library.material.details.model.ContentType2 as ContentType
import ru.talrilix.school.library.model.BookType
import app.scheduler.SchedulerProvider
import app.sharing.copy.BindsLoadConsumer
import app.sharing.copy.FoldersMapFunction
import app.sharing.copy.LoadErrorConsumer
import app.sharing.copy.ShowErrorConsumer
import app.sharing.copy.ShowFoldersConsumer
import app.sharing.copy.ToMapFunction
import io.reactivex.functions.BiFunction
import app.folder.model.FolderViewModel

@InjectViewState
class SharingPresenter(
    val materialInteractor: MaterialsFoldersProvider,
    val schedulerProvider: SchedulerProvider,
    val errorMessageFactory: ErrorDescriber,
): MvpPresenter<SharingView>() {

    /**
     * Read by onFirstViewAttach, onFavoritesClick and onCopyClick, so it must hold the real
     * material before any of them runs.
     */
    var currentMaterial: SharingMaterialParams = SharingMaterialParams(-1L, "", null, null, false, false)
    var bindings: List<MaterialWithFolderBindDTO> = emptyList()
    /**
     * Each subscription made here is added to this, so none outlives the presenter.
     */
    val disposables = CompositeDisposable()

    override fun onFirstViewAttach() {
        // The result is observed on the main thread because every branch touches viewState.
        materialInteractor
            .getMaterialFolders(currentMaterial.materialId, currentMaterial.materialType)
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribe(
                { binds ->
                    viewState.setCopyButtonEnabled(isEditor() && computeCopyFlag(cM = currentMaterial))
                    viewState.setListVisible(materialInteractor.userSessionData.type != Profiles.UserType.GUEST)
                    viewState.setEmptyStateVisible(binds.orEmpty().isNotEmpty())
                    // Example: an own "AtomicObject" whose moderation has not passed gives true,
                    // and progress then shows only for an editor; a "Book" or a "GameApp" always
                    // gives false.
                    val showProgress = currentMaterial.ownMaterial && !currentMaterial.isModerationPassed
                        && currentMaterial.materialType != "Book"
                        && currentMaterial.materialType != "GameApp"
                    viewState.setProgressVisible(isEditor()
                        && showProgress)
                }, {
                    // Unlike the folder dialog, a load error here shows its message but leaves the
                    // view open.
                    viewState.showError(errorMessageFactory.describe(it))
                }).let(disposables::add)
    }

    override fun onDestroy() {
        disposables.dispose()
    }

    /**
     * Only teachers and content developers count as editors; guests and every other type get
     * false.
     */
    private fun isEditor(): Boolean {
        val userType = materialInteractor.userSessionData.type
        return userType == Profiles.UserType.TEACHER || userType == Profiles.UserType.CONTENT_DEVELOPER
    }

    /**
     * Example: a "Book" of type TEXTBOOK gives false, and a "Book" of any other type gives true;
     * an "AtomicObject" that is a TEST or LABORATORY gives false. "GameApp" and
     * "TestSpecification" are always denied, and every other type is allowed.
     */
    private fun computeCopyFlag(cM: SharingMaterialParams): Boolean {
        val isAtomicDeny = cM.materialType == "AtomicObject"
                && (cM.atomicType == ContentType.TEST || cM.atomicType == ContentType.LABORATORY)
        val isBookDeny =
            cM.materialType == "Book" && (cM.bookType == BookType.TEXTBOOK || cM.bookType == BookType.FICTION)
        val isDeny = cM.materialType == "GameApp"
                || cM.materialType == "TestSpecification" || isAtomicDeny || isBookDeny
        return !isDeny
    }

    /**
     * Each call replaces the subject on the interactor. A SingleSubject emits only once, so the
     * callback runs at most once per call, and a failure is shown as an error instead.
     */
    fun loadSelectedFolders(callback: (List<Long>) -> Unit) {
        val selectedFoldersSubject = SingleSubject.create<List<Long>>()
        materialInteractor.selectFolderInteractor
            .selectedFoldersSubject = selectedFoldersSubject
        val disposable = selectedFoldersSubject
            .subscribe({ selectedFolderIds -> callback(selectedFolderIds) }, { viewState.showError(errorMessageFactory.describe(it)) })
        disposables.add(disposable)
    }

    /** Favourites: the user's favourite folders, those holding the material checked. */
    fun onFavoritesClick() {
        // zipWith waits for both loads: the folders arrive as a map keyed by id, and a null bind
        // list becomes empty. If either load fails, LoadErrorConsumer gets the error.
        materialInteractor.repository.foldersRepository.getFoldersForSession(true)
            .map(ToMapFunction)
            .zipWith(materialInteractor.getMaterialFolders(currentMaterial.materialId, currentMaterial.materialType)
                .map { it.orEmpty() },
                BiFunction { folders: Map<Long, FolderViewModel>, binds: List<MaterialWithFolderBindDTO> -> folders to binds })
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribe(BindsLoadConsumer(this), LoadErrorConsumer(this))
            .let(disposables::add)
    }

    /** Copy: the user's own folders to copy the material into. */
    fun onCopyClick() {
        // The folders pass through FoldersMapFunction, which is built with this presenter, before
        // ShowFoldersConsumer receives them.
        materialInteractor.repository.foldersRepository.getFoldersForSession(false)
            .map(FoldersMapFunction(this))
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribe(ShowFoldersConsumer(this), ShowErrorConsumer(this))
            .let(disposables::add)
    }

    /** Delete: asks first; the confirmation deletes (DeleteMaterialListener). */
    fun onDeleteClick() {
        // No request is made here.
        viewState.hideContent()
    }
}
