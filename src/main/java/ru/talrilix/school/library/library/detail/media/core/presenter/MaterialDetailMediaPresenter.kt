/*
 * Presenter for a media material's detail screen that loads one material by id and passes the
 * result or the failure to consumers bound to this presenter, on the main thread. Subscriptions
 * are kept in one CompositeDisposable. On destroy they are disposed, and the player held by the
 * MediaPlayerController is released and its fields cleared.
 */
package ru.talrilix.school.library.library.detail.media.core.presenter

import app.errors.ErrorDescriber
import app.school.mobile.client.library.material.media.core.presenter.MaterialErrorConsumer
import app.school.mobile.client.library.material.media.core.presenter.MaterialSuccessConsumer
import app.player.ui.MediaView
import app.scheduler.SchedulerProvider
import app.storage.di.MediaPlayerController
import app.storage.di.RepositoryHolder
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.talrilix.school.library.library.core.repository.model.AtomicMaterialDTO
import io.reactivex.disposables.CompositeDisposable

@InjectViewState
class MaterialDetailMediaPresenter(
    private val interactor: RepositoryHolder,
    private val schedulerProvider: SchedulerProvider,
    val errorMessageFactory: ErrorDescriber,
    private val mediaPlayerController: MediaPlayerController
) : MvpPresenter<MediaView>() {

    /**
     * Holds every load subscription so onDestroy can cancel them together.
     */
    private val disposables = CompositeDisposable()

    /** Loads the material and shows it, or the error message, in the view. */
    fun loadAtomicMaterial(materialId: Long) {
        // Results move to the main thread before either consumer runs.
        disposables.add(
            interactor.repository.loadAtomicMaterial(materialId)
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribe(MaterialSuccessConsumer<AtomicMaterialDTO>(this), MaterialErrorConsumer<Throwable>(this))
        )
    }

    override fun onDestroy() {
        // Disposing first keeps pending loads from reaching the consumers after the presenter is
        // gone, and a disposed CompositeDisposable also disposes anything added later.
        disposables.dispose()
        with(mediaPlayerController) {
            // The player is released before its reference is dropped, and clearing the uri, source
            // and paused flag leaves no playback state from this screen in the controller.
            player?.release()
            player = null
            mediaUri = null
            mediaSource = null
            wasPlayingWhenPaused = false
        }
    }
}
