/*
 * Supplies Moxy with a new PhotoViewState as the view state for ImageViewPresenter.
 */
package ru.talrilix.school.library.image_view.core.presenter

import app.photo.view.PhotoViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ImageViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return PhotoViewState()
    }
}
