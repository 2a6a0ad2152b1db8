/*
 * Dialog click handler that works only when the presenter holds a textbook. It resets the
 * presenter's wholeBook and loadedBytes download state, zeroes the displayed rating, and removes
 * each of the textbook's components from the downloader. An empty component list is logged with a
 * stack trace and the progress is hidden.
 */
package app.library.detail.fragment

import android.content.DialogInterface
import ru.talrilix.school.library.api2.util.Tags

class TextBookDialogClickListener(val fragment: BookDetailedFragment) : (DialogInterface, Int) -> Unit {

    override fun invoke(dialog: DialogInterface, which: Int) {
        // Does nothing when textBook is null. The pressed button index is ignored.
        fragment.presenter.textBook?.let { textBook ->
            fragment.presenter.run {
                wholeBook = false
                loadedBytes = 0
                viewState.run {
                    showRating(0, 0, 0F)
                }

                if (textBook.components.isEmpty()) {
                    Tags.w(
                        "No components in textBook = ${fragment.presenter.textBook}",
                        Throwable(),
                        "MATERIAL_LIBRARY"
                    )
                    viewState.hideProgress()
                }

                fragment.presenter.textBook?.let {
                    it.components.forEach { component ->
                        downloaderFacade.removeComponent(component)
                    }
                }
            }
        }
    }
}
