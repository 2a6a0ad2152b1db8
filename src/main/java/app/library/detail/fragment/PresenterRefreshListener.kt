/*
 * Progress cancel listener that asks the book fragment's presenter to refresh its multi-component
 * view.
 */
package app.library.detail.fragment

import app.cover.ProgressViewHolder

class PresenterRefreshListener(private val fragment: BookDetailedFragment) : ProgressViewHolder.CancelListener {

    override fun onCancel() {
        fragment.presenter.updateMultiComponentView()
    }
}
