/*
 * Tells the photo view to show loading and load imageUrl, or to show a loading error when the url
 * is null or empty.
 */
package ru.talrilix.school.library.image_view.core.presenter

import app.photo.view.PhotoDetailView
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class ImageViewPresenter : MvpPresenter<PhotoDetailView>() {

    var imageUrl: String? = null

    fun showImage() {
        imageUrl?.takeIf { it.isNotEmpty() }?.also { url ->
            viewState.setLoading(isLoading = true)
            viewState.loadImage(url = url)
        } ?: viewState.showLoadingError()
    }
}
